/*
 * Runs the sticker editing screen. It builds a StickerEditorBinding by hand, then wires a pager of
 * official sticker groups, a tab strip and a done button to two view models.
 * ProjectSharedViewModel holds the sticker being edited and its animations, and
 * StickerEditorViewModel holds tab selection and sticker lists; observers turn both back into view
 * state. Animation choices arrive from a child fragment as a fragment result, and download results
 * arrive through the project editor's back-stack SavedStateHandle. binding exists only from
 * onCreateView to onDestroyView, so every binding!! access outside that window throws.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.dialog.AppHelper
import app.ui.util.isProAnimInOut
import app.ui.util.isProAnimInPlace
import app.ui.util.navigateDialogSafely
import analytics2.EventBroadcaster
import com.google.android.material.tabs.TabLayout
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.briribex.android.velderex.databinding.StickerEditorBinding

/**
 * 貼圖編輯頁面
 */
class StickerEditorFragment : Fragment() {

    /**
     * Scoped to the nav_project_editor graph, so other destinations in that graph share this
     * instance; stickerViewModel below is Koin-provided and scoped to this fragment.
     */
    private val projectViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    val stickerViewModel: StickerEditorViewModel by viewModel()

    /**
     * Kept in the fragment rather than the view, so a recreated view reuses the same adapter and
     * its data.
     */
    var stickerAdapter: StickerOfficialAdapter? = null

    var binding: StickerEditorBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_editor_sticker, container, false)

        // Looks up a child that the layout must contain, failing with its resource name otherwise.
        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val ivAnimation = requireChild<ImageView>(R.id.editor_sticker_iv_animation)
        val ivAnimationPro = requireChild<ImageView>(R.id.editor_sticker_iv_animation_pro)
        val ivDone = requireChild<ImageView>(R.id.editor_sticker_iv_done)
        val tab = requireChild<TabLayout>(R.id.editor_sticker_tab)
        val viewAnimation = requireChild<FragmentContainerView>(R.id.editor_sticker_view_animation)
        val viewCustom = requireChild<FragmentContainerView>(R.id.editor_sticker_view_custom)
        val viewGiphy = requireChild<FragmentContainerView>(R.id.editor_sticker_view_giphy)
        val viewpager = requireChild<ViewPager2>(R.id.editor_sticker_viewpager)
        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        binding = StickerEditorBinding(
            root,
            ivAnimation,
            ivAnimationPro,
            ivDone,
            tab,
            viewAnimation,
            viewCustom,
            viewGiphy,
            viewpager
        )
        return root
    }

    override fun onDestroyView() {
        // The adapter and tabListener outlive the view, so they are unhooked here before the views
        // are dropped; binding is nulled only after super so these calls still reach the views.
        binding!!.editorStickerViewpager.adapter = null
        binding!!.editorStickerTab.removeOnTabSelectedListener(tabListener)
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.editorStickerViewpager.let {
            // Swiping is off, so pages change only from code.
            it.isUserInputEnabled = false
            // The first view creation builds an empty adapter that reports taps to
            // stickerOptionListener and stores it; later views reuse it.
            it.adapter = stickerAdapter ?: StickerOfficialAdapter(arrayListOf(), stickerOptionListener).also { adapter ->
                stickerAdapter = adapter
            }
        }

        // A sticker with any pro animation (in, out or in-place) cannot be finished until pro is
        // unlocked; the purchase screen opens instead and editing stays open. With no sticker, or
        // when allowed, editing ends.
        binding!!.editorStickerIvDone.setOnClickListener {
            val target = projectViewModel.editingSticker
            if (target != null) {
                val isPro = target.inAnim.isProAnimInOut() ||
                    target.outAnim.isProAnimInOut() ||
                    target.overallAnim.isProAnimInPlace()
                val isUnlock = projectViewModel.isProUnlocked()
                if (isPro && !isUnlock) {
                    // The in-place check wins: a sticker with both pro in-place and pro in/out
                    // animations is reported as "Sticker_InPlace".
                    val source = if (target.overallAnim.isProAnimInPlace()) {
                        "Sticker_InPlace"
                    } else {
                        "Sticker_InOut"
                    }
                    IapC365Fragment.show(childFragmentManager, source)
                } else {
                    projectViewModel.endEditingSticker()
                }
            } else {
                projectViewModel.endEditingSticker()
            }
        }

        // Bound to the view lifecycle, so it is removed with the view. Each branch below resets
        // the other animation kind to NONE with times of 1f, so a sticker keeps one kind at a
        // time; if a bundle carries both, the in-place branch runs last and wins.
        childFragmentManager.setFragmentResultListener("rcStickerAnimFragment", viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey != "rcStickerAnimFragment") return@setFragmentResultListener
            val inAnimStr = bundle.getString("keyInAnim")
            val outAnimStr = bundle.getString("keyOutAnim")
            // getFloat gives 0f when the key is absent.
            val inOutAnimTime = bundle.getFloat("keyInOutTime")
            if (inAnimStr != null && outAnimStr != null) {
                // valueOf throws IllegalArgumentException for a name that matches no constant.
                val inAnim = AnimInOut.valueOf(inAnimStr)
                val outAnim = AnimInOut.valueOf(outAnimStr)
                projectViewModel.run {
                    editingSticker?.run {
                        this.inAnim = inAnim
                        this.outAnim = outAnim
                        this.inOutAnimTime = inOutAnimTime
                        this.overallAnim = AnimInPlace.NONE
                        this.overallAnimTime = 1f
                        this.overallAnimInterval = 1f
                        // Setting the same object again re-notifies observers so the view
                        // refreshes after the in-place changes; setting value is main-thread only.
                        projectViewModel.stickerLiveData.value = this
                    }
                }
            }

            val overAllAnimStr = bundle.getString("keyOverallAnim")
            val overAllTimes = bundle.getFloat("keyOverallTime")
            val overAllInterval = bundle.getFloat("keyOverallInterval")
            if (overAllAnimStr != null) {
                val overAllAnim = AnimInPlace.valueOf(overAllAnimStr)
                projectViewModel.run {
                    editingSticker?.run {
                        this.inAnim = AnimInOut.NONE
                        this.outAnim = AnimInOut.NONE
                        this.inOutAnimTime = 1f
                        this.overallAnim = overAllAnim
                        this.overallAnimTime = overAllTimes
                        this.overallAnimInterval = overAllInterval
                        projectViewModel.stickerLiveData.value = this
                    }
                }
            }
        }

        binding!!.editorStickerIvAnimation.setOnClickListener {
            // Switches to the ANIM tab, which has no group index.
            stickerViewModel.selectTab(StickerEditorViewModel.Tab.ANIM, null)
        }

        binding!!.editorStickerTab.addOnTabSelectedListener(tabListener)
        // Each observer gets this fragment to reach binding and the view models, and stops with
        // the view lifecycle.
        stickerViewModel.iconItemsLiveData.observe(viewLifecycleOwner, StickerTabsObserver(this))
        stickerViewModel.selectedTabLiveData.observe(viewLifecycleOwner, StickerTabVisibilityObserver(this))
        stickerViewModel.selectedIndexLiveData.observe(viewLifecycleOwner, StickerPageObserver(this))
        stickerViewModel.stickerGroupsLiveData.observe(viewLifecycleOwner, StickerSetsObserver(this))
        projectViewModel.stickerLiveData.observe(viewLifecycleOwner, StickerSelectionObserver(this))
        projectViewModel.isProUser.asLiveData().observe(viewLifecycleOwner, StickerProIconObserver(this))

        /**
         * Result Life Cycle Handler
         */
        val entry = findNavController().getBackStackEntry(R.id.project_editor_fragment)
        // On each resume of the project editor entry, a "downloadResult" identifier shows a
        // success snackbar and selects the matching theme's tab; for example, a theme at index 3
        // selects tab 5.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && entry.savedStateHandle.contains("downloadResult")) {
                val refText = entry.savedStateHandle.get<String>("downloadResult")
                refText?.run {
                    AppHelper.helper.showSnackbar(
                        context,
                        binding!!.editorStickerViewpager,
                        R.color.colorText,
                        R.string.download_success
                    )
                    stickerViewModel.remoteStickerRepository.themes.let {
                        val index = it.indexOfFirst { theme -> theme.identifier == refText }
                        if (index != -1) {
                            // The +2 skips the fixed custom and GIPHY tabs.
                            selectTab(index + 2)
                        }
                    }
                }
                // Removed even when the value was null, so a result is handled once.
                entry.savedStateHandle.remove<String>("downloadResult")
            }
        }
        entry.lifecycle.addObserver(observer)
        // The observer sits on another destination's lifecycle; without removal it would keep
        // firing after binding is null.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) entry.lifecycle.removeObserver(observer)
        })
    }

    // Tab 0 is custom stickers, tab 1 is GIPHY, the official sticker groups follow from tab 2.
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab counts as position 0, the custom tab.
            when (val index = tab?.position ?: DEFAULT_INDEX) {
                0 -> stickerViewModel.selectTab(StickerEditorViewModel.Tab.CUSTOM, null)
                1 -> stickerViewModel.selectTab(StickerEditorViewModel.Tab.GIPHY, null)
                else -> {
                    // Tab position minus the two fixed tabs, so tab 4 maps to group 2; the
                    // download check runs before the selection is recorded.
                    val groupIndex = index - 2
                    navigateToDownload(groupIndex)
                    stickerViewModel.selectTab(StickerEditorViewModel.Tab.OFFICIAL, groupIndex)
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // do nothing
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // do nothing
        }
    }

    /**
     * Opens the download dialog only when the group at stickerIndex is absent or empty. It passes
     * the identifier of the remote theme at the same index as "startId", which is null when there
     * is no such theme.
     */
    private fun navigateToDownload(stickerIndex: Int) {
        val stickerPack = stickerViewModel.stickerGroups.getOrNull(stickerIndex)
        if (stickerPack.isNullOrEmpty()) {
            val remote = stickerViewModel.remoteStickerRepository.themes
            val theme = remote.getOrNull(stickerIndex)
            val startId = theme?.identifier
            val navigate = findNavController()
            val args = Bundle()
            val params = bundleOf("PU" to "Sticker")
            // The analytics event is sent before navigating, tagged with "PU" = "Sticker".
            EventBroadcaster.instance.dispatchEvent("Subs_Btn_Upgrd", params)
            args.putString("startId", startId)
            navigate.navigateDialogSafely(R.id.sticker_download_fragment, args)
        }
    }

    private val stickerOptionListener = object : StickerAdapter.StickerItemListener {

        // Logs the use, then adds the sticker to the project by its absolute file path.
        override fun onItemClick(stickerOption: LocalStickerRepository.StickerOption) {
            val params = Bundle().apply {
                this.putString("content_type", "general")
            }
            EventBroadcaster.instance.dispatchEvent("MainTool_Success_Sticker", params)
            projectViewModel.addStickerImage(stickerOption.fileAbsPath)
        }

        override fun onItemLongClick(stickerOption: LocalStickerRepository.StickerOption, view: View) {
        }
    }

    /**
     * An index past the last tab yields null and does nothing. Selecting an already selected tab
     * goes to onTabReselected, which ignores it.
     */
    fun selectTab(index: Int) {
        val tab = binding!!.editorStickerTab.getTabAt(index)
        tab?.run { this.select() }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
        /**
         * Uses the same pro rule as the done click to show the special icon when that click would
         * open the purchase screen; with no sticker being edited, the plain icon is set.
         */
        fun updateDoneIcon(fragment: StickerEditorFragment) {
            fragment.projectViewModel.editingSticker?.run {
                val isProUser = fragment.projectViewModel.isProUnlocked()
                val isProAnim = this.inAnim.isProAnimInOut() ||
                    this.outAnim.isProAnimInOut() ||
                    this.overallAnim.isProAnimInPlace()
                val resId = if (!isProUser && isProAnim) {
                    R.drawable.ic_done_special
                } else {
                    R.drawable.ic_done
                }
                fragment.binding!!.editorStickerIvDone.setImageResource(resId)
            } ?: fragment.binding!!.editorStickerIvDone.setImageResource(R.drawable.ic_done)
        }
    }
}
