/*
 * Builds the outline editing screen: one row per pod from the view model, each with title and
 * description fields whose edits are written back to the view model, plus an onboarding pager with
 * dot tabs and a toolbar. The navigation arguments are passed to setupOutlines first, and only
 * after that are pods and onBoardingItems read. An empty template id switches the screen to the
 * edit toolbar and hides the pager. A non-empty template id makes taps on the fields send
 * analytics events. The next button creates a project, marks it as the repository's current
 * project and opens the project editor, while the done button saves the outline and navigates up.
 */
package com.briribex.android.velderex.screen.editor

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
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.WovProjectRepository
import analytics2.EventBroadcaster
import com.briribex.android.velderex.screen.popup.SimpleLoadingDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class OutlineEditorFragment : Fragment() {

    /**
     * Obtained through Koin's viewModel delegate with this fragment as owner; it holds the pods
     * this screen edits.
     */
    val viewModel by viewModel<OutlineEditorViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_outline_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was started without arguments, so the screen
        // must be reached through a navigation action that supplies them.
        val templateId = OutlineEditorFragmentArgs.fromBundle(requireArguments()).templateId
        val focusIndex = OutlineEditorFragmentArgs.fromBundle(requireArguments()).focusIndex
        val projectId = OutlineEditorFragmentArgs.fromBundle(requireArguments()).projectId
        viewModel.setupOutlines(context, templateId, projectId)

        // The normal toolbar is only made INVISIBLE, so it keeps its space, while the pager and
        // dots become GONE and leave the layout; the edit toolbar shown here carries the done
        // button that saves through updateProjectOutline.
        if (templateId.isEmpty()) {
            requireView().findViewById<Toolbar>(R.id.edit_outline_toolbar).visibility =
                View.INVISIBLE
            requireView().findViewById<Toolbar>(R.id.edit_outline_toolbar_edit).visibility =
                View.VISIBLE
            requireView().findViewById<ViewPager2>(R.id.edit_outline_viewpager).visibility =
                View.GONE
            requireView().findViewById<TabLayout>(R.id.edit_outline_tab_dots).visibility =
                View.GONE
        }

        // Index 0 is labelled with the pod string followed by " 1", so labels count from one while
        // analytics and focusIndex use the zero-based index.
        viewModel.pods.forEachIndexed { index, pod ->
            val item = layoutInflater.inflate(R.layout.view_item_outline, null)
            item.findViewById<TextView>(R.id.item_outline_tv_pod).text =
                getString(R.string.pod) + " ${index + 1}"
            item.findViewById<AppCompatEditText>(R.id.item_outline_et_title).apply {
                setText(pod.title, TextView.BufferType.EDITABLE)
                // Only the row whose index equals focusIndex takes focus and asks for the
                // keyboard; a focusIndex outside the pod range focuses no row.
                if (index == focusIndex) {
                    requestFocus()
                    showSoftKeyboard()
                }
                // Click events are sent only for template-based outlines, with the pod given as
                // its zero-based index, e.g. "0" for the first row.
                if (templateId.isNotEmpty()) {
                    setOnClickListener {
                        val contentBundle =
                            Bundle().apply {
                                putString("content_type", templateId)
                                putString("pod", index.toString())
                            }
                        EventBroadcaster.instance.dispatchEvent("Outline_Title_Click", contentBundle)
                    }
                }
                // The watcher is attached after setText, so the initial text is not written back
                // to the view model as an edit.
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // The position is found with indexOf(pod) at each change rather than the
                        // captured index; indexOf matches by equals, returning the first equal pod
                        // or -1 if none is left in the list.
                        viewModel.updateOutlineTitle(viewModel.pods.indexOf(pod), s.toString())
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                })
            }

            // Same pattern as the title field: the text is set before the watcher and clicks log
            // only with a template id.
            item.findViewById<AppCompatEditText>(R.id.item_outline_et_des).apply {
                setText(pod.description, TextView.BufferType.EDITABLE)
                if (templateId.isNotEmpty()) {
                    setOnClickListener {
                        val contentBundle =
                            Bundle().apply {
                                putString("content_type", templateId)
                                putString("pod", index.toString())
                            }
                        EventBroadcaster.instance.dispatchEvent("Outline_Desc_Click", contentBundle)
                    }
                }
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        viewModel.updateOutlineDes(viewModel.pods.indexOf(pod), s.toString())
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                })
            }

            requireView().findViewById<LinearLayout>(R.id.edit_outline_container).addView(item)
        }
        val viewPager = requireView().findViewById<ViewPager2>(R.id.edit_outline_viewpager)
            .apply {
                adapter = OutlineOnBoardRecyclerViewAdapter(viewModel.onBoardingItems)
                // Keeps two pages on each side attached, so the neighbours shifted by the page
                // transformer are already laid out when they slide into view.
                offscreenPageLimit = 2
            }
        // Each page is moved left by this amount per unit of position; e.g. with SCR_WIDTH 1080,
        // offsetPx is 330, so the page at position 1 is drawn 330 px further left and neighbours
        // overlap the centre page.
        val offsetPx = Config.SCR_WIDTH.toFloat() * 0.3055555555555556f
        viewPager.setPageTransformer { page, position ->
            page.translationX = -offsetPx * position
            // Only the page near the center shows its title and description
            val textVisibility =
                if (position > -0.9f && position < 0.1f) View.VISIBLE else View.INVISIBLE
            page.findViewById<TextView>(R.id.outline_boarding_tv_title).visibility = textVisibility
            page.findViewById<TextView>(R.id.outline_boarding_tv_des).visibility = textVisibility
        }
        requireView().findViewById<TabLayout>(R.id.edit_outline_tab_dots)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        // Tab positions start at 0 but the event reports pages from 1, so
                        // selecting the first dot sends page "1".
                        val index = it.position + 1
                        val contentBundle =
                            Bundle().apply {
                                putString("page", index.toString())
                            }
                        EventBroadcaster.instance.dispatchEvent("Outline_Page_View", contentBundle)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

            })
        // Attaching creates one dot tab per pager page and keeps the selected dot in step with the
        // pager.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.edit_outline_tab_dots),
            viewPager
        ) { tab, _ ->
            viewPager.setCurrentItem(tab.position, true)
        }.attach()

        requireView().findViewById<Toolbar>(R.id.edit_outline_toolbar).apply {
            setNavigationIcon(R.drawable.ic_nav_back)
            setNavigationOnClickListener {
                hideSoftKeyboard()
                findNavController().navigateUp()
            }
        }
        requireView().findViewById<ImageView>(R.id.edit_outline_iv_next)
            .setOnClickListener {
                hideSoftKeyboard()
                // createNewProject runs on the calling thread between showing and dismissing the
                // loading dialog, so the navigation below happens only once it has returned an id.
                SimpleLoadingDialogFragment.showLoading(childFragmentManager)
                // The id returned here is the one handed to the project editor, which edits the
                // repository's current project.
                val newProjectId = viewModel.createNewProject()
                WovProjectRepository.setCurrentEditingProjectID(newProjectId)
                SimpleLoadingDialogFragment.dismissLoading(childFragmentManager)
                val action =
                    OutlineEditorFragmentDirections.actionEditOutlineToProjectEditor(
                        newProjectId,
                        false
                    )
                // The second argument passed to the project editor action is false.
                findNavController().navigate(action)
            }
        requireView().findViewById<ImageView>(R.id.edit_outline_iv_done)
            .setOnClickListener {
                // The outline is saved before the keyboard is closed and the screen is left.
                viewModel.updateProjectOutline()
                hideSoftKeyboard()
                findNavController().navigateUp()
            }
    }

    /**
     * Does nothing when the fragment has no activity or the input service is not an
     * InputMethodManager; a null view gives a null window token.
     */
    private fun hideSoftKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            view?.windowToken,
            0
        )
    }

    /**
     * toggleSoftInput flips the keyboard state rather than forcing it open, so a keyboard that is
     * already showing from an implicit request may be hidden.
     */
    private fun showSoftKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInput(
            InputMethodManager.SHOW_IMPLICIT,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }
}
