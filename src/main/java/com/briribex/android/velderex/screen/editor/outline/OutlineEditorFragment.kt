/*
 * Shows a full-screen dialog for editing a project outline, where each pod gets a row with a title
 * field and a description field. onCreateView inflates the layout and builds the binding, and
 * throws if any required child is absent. onViewCreated then fills the view model's pods, either
 * from a template for a new project or from the project repository for an existing one, and
 * inflates one row per pod. Text edits write straight back into those pod objects. The next and
 * done icons launch view model coroutines, and a tab-dot indicator tracks the onboarding pager.
 * The binding exists only between onCreateView and onDestroyView, so every binding!! access relies
 * on that call order.
 */
package com.briribex.android.velderex.screen.editor.outline

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import throttle.ClickAction
import throttle.ThrottleDefaults
import throttle.ThrottledClickListener
import d.findNavController
import d.h_2
import outlineeditor.EventObserver
import outlineeditor.OutlineEditorFragmentArgs
import outlineeditor.OutlineEditorViewModel
import outlineeditor.OutlinePagerAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import analytics2.EventBroadcaster
import bindings.OutlineEditorBinding
import yk.i0_2

class OutlineEditorFragment : BaseFullScreenDialogFragment() {
    private val viewModel: OutlineEditorViewModel by viewModel()
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var binding: OutlineEditorBinding? = null
    /**
     * A single instance is kept so that onDestroyView removes the same listener object that
     * onViewCreated added.
     */
    private val pageViewTracker = PageViewTracker()

    companion object {
        @JvmStatic
        fun hideKeyboard(fragment: OutlineEditorFragment) {
            // The is-check also covers a detached fragment, where activity is null and the
            // keyboard is left alone.
            val imm = fragment.activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (imm is InputMethodManager) imm.hideSoftInputFromWindow(fragment.view?.windowToken, 0)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog(savedInstanceState, R.style.BottomDialogAnimation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_outline_editor, container, false)
        // id of the view looked up last, reported when it is missing
        var missingId = R.id.edit_outline_container
        // Each required child is cast and null-checked in a fixed order, and missingId is advanced
        // before each step. For example, if the container and done icon are found but the next
        // icon is null, the exception names edit_outline_iv_next.
        val editOutlineContainer = h_2.b(rootView, R.id.edit_outline_container) as LinearLayout?
        if (editOutlineContainer != null) {
            missingId = R.id.edit_outline_iv_done
            val editOutlineIvDone = h_2.b(rootView, R.id.edit_outline_iv_done) as ImageView?
            if (editOutlineIvDone != null) {
                missingId = R.id.edit_outline_iv_next
                val editOutlineIvNext = h_2.b(rootView, R.id.edit_outline_iv_next) as ImageView?
                if (editOutlineIvNext != null) {
                    missingId = R.id.edit_outline_progress_view
                    val editOutlineProgressView = h_2.b(rootView, R.id.edit_outline_progress_view) as ConstraintLayout?
                    if (editOutlineProgressView != null) {
                        missingId = R.id.edit_outline_tab_dots
                        val editOutlineTabDots = h_2.b(rootView, R.id.edit_outline_tab_dots) as TabLayout?
                        if (editOutlineTabDots != null) {
                            missingId = R.id.edit_outline_toolbar
                            val editOutlineToolbar = h_2.b(rootView, R.id.edit_outline_toolbar) as Toolbar?
                            if (editOutlineToolbar != null) {
                                missingId = R.id.edit_outline_toolbar_edit
                                val editOutlineToolbarEdit = h_2.b(rootView, R.id.edit_outline_toolbar_edit) as Toolbar?
                                if (editOutlineToolbarEdit != null) {
                                    missingId = R.id.edit_outline_tv_title
                                    val editOutlineTvTitle = h_2.b(rootView, R.id.edit_outline_tv_title) as TextView?
                                    if (editOutlineTvTitle != null) {
                                        missingId = R.id.edit_outline_viewpager
                                        val editOutlineViewpager = h_2.b(rootView, R.id.edit_outline_viewpager) as ViewPager2?
                                        if (editOutlineViewpager != null) {
                                            // The root must be a ConstraintLayout; any other root
                                            // type fails here with ClassCastException instead of
                                            // the message below.
                                            val root = rootView as ConstraintLayout
                                            binding = OutlineEditorBinding(root, editOutlineContainer, editOutlineIvDone,
                                                    editOutlineIvNext, editOutlineProgressView, editOutlineTabDots,
                                                    editOutlineToolbar, editOutlineToolbarEdit, editOutlineTvTitle,
                                                    editOutlineViewpager)
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested null checks failed.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Must run before binding is set to null, because afterwards the tab layout is no longer
        // reachable.
        binding!!.editOutlineTabDots.removeOnTabSelectedListener(pageViewTracker)
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-empty templateId means a new project is built from that template; an empty one
        // means editing the stored project projectId.
        val templateId = OutlineEditorFragmentArgs.fromBundle(requireArguments()).templateId
        val podIndex = OutlineEditorFragmentArgs.fromBundle(requireArguments()).podIndex
        val projectId = OutlineEditorFragmentArgs.fromBundle(requireArguments()).projectId

        val context: Context? = context
        if (templateId.isNotEmpty()) {
            // first throws NoSuchElementException if Config.templates has no template with this
            // id.
            val template = Config.templates.first { it.id == templateId }
            // Pods already held by the view model are kept, so a recreated view does not add them again.
            if (viewModel.pods.isEmpty()) for (pod in template.pods) {
                // convert template to project pods
                val title = if (pod.titleRes == 0) "" else context?.getString(pod.titleRes).orEmpty()
                // A resource id of 0 gives an empty string, and a null context also ends up as an
                // empty string through orEmpty.
                val desc = if (pod.descRes == 0) "" else context?.getString(pod.descRes).orEmpty()
                viewModel.pods.add(ProjectPod(title, desc, ""))
            }
        } else {
            viewModel.projectId = projectId
            // The view model's list is replaced by the repository's pods each time the view is
            // created.
            viewModel.pods = viewModel.projectRepo.getProjectPods(projectId)
        }
        // In edit mode the default toolbar is INVISIBLE, so it keeps its space, while the pager
        // and dots are GONE and take none.
        if (templateId.isEmpty()) {
            // Existing project: show the edit toolbar and hide the pager
            binding!!.editOutlineToolbar.visibility = View.INVISIBLE
            binding!!.editOutlineToolbarEdit.visibility = View.VISIBLE
            binding!!.editOutlineViewpager.visibility = View.GONE
            binding!!.editOutlineTabDots.visibility = View.GONE
        }
        // Rows are appended in list order with 1-based labels, so index 0 shows the pod string
        // followed by 1.
        viewModel.pods.forEachIndexed { index, pod ->
            val itemView = layoutInflater.inflate(R.layout.view_item_outline, null)

            itemView.findViewById<TextView>(R.id.item_outline_tv_pod)?.apply {
                text = "${getString(R.string.pod)} ${index + 1}"
            }

            itemView.findViewById<AppCompatEditText>(R.id.item_outline_et_title)?.apply {
                setText(pod.title, TextView.BufferType.EDITABLE)
                // Only the row whose index equals podIndex takes focus; a podIndex matching no row
                // leaves every row unfocused.
                if (index == podIndex) {
                    // Auto pop up keyboard
                    requestFocus()
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_IMPLICIT)
                }
                // Click analytics are sent only in template mode, tagged with the template id and
                // the 0-based pod index.
                if (templateId.isNotEmpty()) {
                    setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("content_type", templateId)
                        bundle.putString("pod", index.toString())
                        EventBroadcaster.instance.dispatchEvent("Outline_Title_Click", bundle)
                    }
                }
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // The pod is looked up by indexOf on the captured pod object at edit time,
                        // and the new text is written into that list element.
                        viewModel.pods[viewModel.pods.indexOf(pod)].title = s.toString()
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }

            // Unlike the title lookup, this one is not null-safe, so every row layout must contain
            // the description field.
            itemView.findViewById<AppCompatEditText>(R.id.item_outline_et_des).apply {
                setText(pod.description, TextView.BufferType.EDITABLE)
                if (templateId.isNotEmpty()) {
                    setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("content_type", templateId)
                        bundle.putString("pod", index.toString())
                        EventBroadcaster.instance.dispatchEvent("Outline_Desc_Click", bundle)
                    }
                }
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        viewModel.pods[viewModel.pods.indexOf(pod)].description = s.toString()
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }
            binding!!.editOutlineContainer.addView(itemView)
        }

        //region viewpager/tablayout ui setting
        binding!!.editOutlineViewpager.apply {
            adapter = OutlinePagerAdapter(viewModel.pages)
            // Two pages on each side stay attached, so the transformer can reposition neighbours
            // while they are partly visible.
            offscreenPageLimit = 2
            // The shift scales with screen width, giving pages a consistent parallax on any
            // device.
            setPageTransformer(PageTransformer(pageOffset = Config.screenWidth.toFloat() * 0.3055555555555556f))
        }
        //tablayout dots indicator
        binding!!.editOutlineTabDots.addOnTabSelectedListener(pageViewTracker)
        // The mediator creates one tab per adapter page and calls TabPageLinker for each tab.
        TabLayoutMediator(binding!!.editOutlineTabDots, binding!!.editOutlineViewpager, TabPageLinker(binding!!.editOutlineViewpager)).attach()
        //endregion

        binding!!.editOutlineToolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding!!.editOutlineToolbar.setNavigationOnClickListener {
            // 返回前收起键盘
            hideKeyboard(this)
            findNavController().navigateUp()
        }
        // createNewProject runs in a coroutine launched from h_2.d(viewModel) with i0_2.d, after
        // the keyboard is hidden.
        binding!!.editOutlineIvNext.setOnClickListener(ThrottledClickListener(true, ThrottleDefaults.INTERVAL, ClickAction {
            // 进入下一页前收起键盘
            hideKeyboard(this)
            h_2.d(viewModel).launch(i0_2.d) {
                viewModel.createNewProject()
            }
        }))

        binding!!.editOutlineIvDone.setOnClickListener(ThrottledClickListener(true, ThrottleDefaults.INTERVAL, ClickAction {
            // 完成前收起键盘
            hideKeyboard(this)
            h_2.d(viewModel).launch(i0_2.d) {
                viewModel.updateProjectOutline()
            }
        }))
        // Dismissal handling is left to EventObserver, which receives this fragment.
        viewModel.events.dismissEvent.observe(viewLifecycleOwner, EventObserver(
                this
        ))
    }

    class PageTransformer(private val pageOffset: Float) :
            ViewPager2.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            // Moves each page against its scroll direction. With pageOffset 300 and position 1
            // (one page to the right), translationX is -300, so the page is drawn 300 px closer;
            // at position 0 it is not moved.
            view.translationX = -pageOffset * position
            // Text is shown only for positions strictly between -0.9 and 0.1. The current page
            // keeps its text until it has moved 90% off to the left, while an incoming page at 0.5
            // stays blank until it is within 0.1 of the centre.
            val visibility = if (position > -0.9f && position < 0.1f) View.VISIBLE else View.INVISIBLE
            // Neither lookup is null-safe, so every page must contain both text views.
            view.findViewById<TextView>(R.id.outline_boarding_tv_title).visibility = visibility
            view.findViewById<TextView>(R.id.outline_boarding_tv_des).visibility = visibility
        }
    }

    class TabPageLinker(pager: ViewPager2) : TabLayoutMediator.TabConfigurationStrategy {
        private val pager: ViewPager2 = pager

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // Puts no text or icon on the tab; it only moves the pager to the tab's position with
            // smooth scrolling.
            pager.setCurrentItem(tab.position, true)
        }
    }

    class PageViewTracker : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Converts the 0-based tab position to a 1-based page number, so tab 0 is reported as
            // page 1; a null tab sends no event.
            tab?.position?.plus(1).let {
                if (it != null) {
                    val bundle = Bundle()
                    bundle.putString("page", it.toString())
                    EventBroadcaster.instance.dispatchEvent("Outline_Page_View", bundle)
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

    }
}
