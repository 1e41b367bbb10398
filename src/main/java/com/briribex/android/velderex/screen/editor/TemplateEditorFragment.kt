package com.briribex.android.velderex.screen.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import analytics2.EventBroadcaster
import com.briribex.android.velderex.screen.project.TemplateItemRecyclerViewAdapter
import kotlin.math.abs

class TemplateEditorFragment : Fragment(), TemplateItemRecyclerViewAdapter.TemplateSelectListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_template_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // find view by id
        val viewPager = view.findViewById<ViewPager2>(R.id.select_template_viewpager).apply {
            adapter = TemplateItemRecyclerViewAdapter(Config.templates, this@TemplateEditorFragment, R.layout.view_item_template_edit_project, false)
            // Neighbouring pages must stay laid out so the transformer can show them beside the
            // centred page.
            offscreenPageLimit = 2 // Keep 2 more items in view
        }

        // make view pager slide like gallery
        TemplateEditorFragment@ let {
            // The shift per page is 2.1 template spaces. For example, a 10px space gives 21px, so
            // a page one position away is pulled 21px toward the centre.
            val offsetPx = 2.1f * viewPager.resources.getDimensionPixelSize(R.dimen.template_space)
            val pageTransform = ViewPager2.PageTransformer { page, position ->
                page.translationX = -offsetPx * position
                // A page one position away is scaled to 0.75. The centred page stays at 1.
                page.scaleY = 1 - (0.25f * abs(position))
                page.scaleX = 1 - (0.25f * abs(position))
                // A page one position away gets an alpha of 0.45.
                page.alpha = 0.45f + (1 - abs(position))
            }

            viewPager.setPageTransformer(pageTransform)
        }

        // attach viewPager with tabLayout
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.select_template_tab_dots), viewPager) { tab, _ ->
            viewPager.setCurrentItem(tab.position, true)
        }.attach()

        // handle top toolBar back button click
        view.findViewById<Toolbar>(R.id.select_template_toolbar).apply {
            setNavigationIcon(R.drawable.ic_nav_back)
            setNavigationOnClickListener { activity?.onBackPressed() }
        }

        // handle next button click
        view.findViewById<ImageView>(R.id.select_template_iv_next).setOnClickListener {
            // The page index is used directly as an index into Config.templates, so the
            // adapter must keep that same list in the same order.
            val id = Config.templates[view.findViewById<ViewPager2>(R.id.select_template_viewpager).currentItem].id

            onTemplateSelected(id)
        }
    }

    /**
     * Both the adapter callback and the next button land here.
     */
    override fun onTemplateSelected(tempId: String) {
        EventBroadcaster.instance.dispatchEvent(
            when (tempId) {
                "1" -> "NewProj_Set_Outline_Custom"
                "2" -> "NewProj_Set_Outline_Unboxing"
                "3" -> "NewProj_Set_Outline_Tutorial"
                "4" -> "NewProj_Set_Outline_ProductReview"
                else -> ""
            },
            null
        )

        // Only templateId varies. projectId and focusIndex are always passed with the same fixed
        // values from this screen.
        TemplateEditorFragmentDirections
            .actionSelectTemplateToEditOutline("", tempId, -1)
            .let { findNavController().navigate(it) }
    }
}
