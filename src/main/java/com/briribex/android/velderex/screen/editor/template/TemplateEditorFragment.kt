/*
 * Shows a swipeable carousel of the templates in Config.templates and turns a choice into an
 * analytics event plus navigation to the editor. The pager, its dot indicator and the page
 * transformer are wired in onViewCreated through the binding made in onCreateView. Tapping a
 * template in the adapter and pressing the next button both go to one listener, which sends an
 * event named for the template id and then navigates with that id.
 */
package com.briribex.android.velderex.screen.editor.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import app.ui.util.navigateTo
import analytics2.EventBroadcaster
import com.briribex.android.velderex.databinding.FragmentTemplateEditorBinding
import templates.TemplateAdapter
import templates.TemplateEditorDirection
import throttle.setThrottledOnClickListener
import kotlin.math.abs

class TemplateEditorFragment : Fragment() {

    // This property is only valid between onCreateView and
    // onDestroyView.
    private var binding: FragmentTemplateEditorBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        binding = FragmentTemplateEditorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the reference lets the old view hierarchy
        // be collected; any binding!! after this point throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.selectTemplateViewpager.apply {
            adapter = TemplateAdapter(Config.templates,
                    templateSelectListener,
                    R.layout.view_item_template_edit_project,
                    false)
            // Keeping two pages laid out on each side of the current one lets the transformer show
            // neighbours beside the centred page.
            offscreenPageLimit = 2

            val pageMarginPx = resources.getDimensionPixelSize(R.dimen.template_space)
            // For example, a 10 px margin gives an offset of 21 px.
            val offsetPx = pageMarginPx * 2.1f
            setPageTransformer(TemplatePageTransformer(offsetPx))
        }

        binding!!.selectTemplateTabDots.apply {
            // The mediator creates one dot tab per adapter item and keeps the selected tab and the
            // pager position in step.
            TabLayoutMediator(binding!!.selectTemplateTabDots,
                    binding!!.selectTemplateViewpager,
                    TemplateTabConfigurator(binding!!.selectTemplateViewpager)).attach()
        }

        binding!!.selectTemplateToolbar.apply {
            setNavigationIcon(R.drawable.ic_nav_back)
            setNavigationOnClickListener { activity?.onBackPressed() }
        }

        binding!!.selectTemplateIvNext.setThrottledOnClickListener {
            // The adapter was built from the same Config.templates list, so the pager position
            // indexes the template shown on screen.
            val tempId = Config.templates[binding!!.selectTemplateViewpager.currentItem].id
            templateSelectListener.onTemplateSelected(tempId)
        }
    }

    /**
     * Set up when the fragment is constructed, before onViewCreated runs, so it already exists
     * when it is passed to the adapter.
     */
    private val templateSelectListener = object : TemplateAdapter.OnTemplateSelectListener {
        override fun onTemplateSelected(tempId: String) {
            // Each known template id maps to its own event name, and the event is sent before
            // navigating.
            val action = when (tempId) {
                "1" -> "NewProj_Set_Outline_Custom"
                "2" -> "NewProj_Set_Outline_Unboxing"
                "3" -> "NewProj_Set_Outline_Tutorial"
                "4" -> "NewProj_Set_Outline_ProductReview"
                "5" -> "NewProj_Set_Outline_TalentAcquisition"
                "6" -> "NewProj_Set_Outline_VideoAds"
                "7" -> "NewProj_Set_Outline_Vlogger"
                "8" -> "NewProj_Set_Outline_VideoResume"
                else -> ""
            }

            EventBroadcaster.instance.dispatchEvent(action, null)

            val action1 = TemplateEditorDirection("", tempId, -1, null)

            // Only the template id varies in the navigation arguments; the other three stay fixed
            // for every template.
            findNavController().navigateTo(action1)
        }
    }

    class TemplateTabConfigurator(private val pager: ViewPager2) : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            pager.currentItem = tab.position
        }
    }

    class TemplatePageTransformer(private val translationDistance: Float) : ViewPager2.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // At position 1, the page just right of centre, the page moves left by the full
            // offset, scales to 0.75 and gets alpha 0.45, so it shows partly shrunk and faded
            // beside the current page, while position 0 leaves the page unmoved at full size.
            page.translationX = -translationDistance * position
            val scaleFactor = 1f - abs(position) * 0.25f
            page.scaleY = scaleFactor
            page.scaleX = scaleFactor

            // Fade the page relative to its distance from center
            page.alpha = (1f - abs(position) + 0.45f)
        }
    }
}
