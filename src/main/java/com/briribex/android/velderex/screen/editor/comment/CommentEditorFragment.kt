/*
 * Runs the comment-editing screen. It wires a slide pager of comments, arrow, back, add and close
 * buttons, and a horizontal timeline strip to a fragment-scoped CommentEditorViewModel and a
 * navigation-graph-scoped ProjectSharedViewModel. User actions go into the view models as index
 * changes, editing toggles, seeks and edit-mode changes. LiveData from both view models is handed
 * to observer objects that receive this fragment. The binding exists only between onCreateView and
 * onDestroyView, so every binding!! access assumes the view is alive.
 */
package com.briribex.android.velderex.screen.editor.comment

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.ui.util.navigateDialogSafely
import app.velderex.comment.CommentEditorListObserver
import app.velderex.comment.CommentPinsObserver
import app.velderex.comment.CommentIndexObserver
import app.velderex.comment.CommentsLoadedObserver
import comments.CommentPagerAdapter
import app.velderex.comment.CurrentTimeObserver
import app.velderex.comment.SlideTitleObserver
import app.velderex.comment.SlideVisibilityObserver
import app.velderex.comment.TotalTimeObserver
import app.editor.layer.ProjectPodAdapter
import analytics2.EventBroadcaster
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.widget.TimestampHorizontalScrollView
import com.briribex.android.velderex.databinding.FragmentEditorCommentBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 编辑comment主页面的合成fragment
 */
class CommentEditorFragment : Fragment() {
    /**
     * Lives on the fragment, not the view, so it survives onDestroyView. It is created lazily on
     * the first view and reused when the view is recreated.
     */
    var adapter: ProjectPodAdapter? = null
    companion object {
        private const val INITIAL_INDEX = 0
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. It is null outside that window.
     */
    var binding: FragmentEditorCommentBinding? = null

    /**
     * Shared by every destination of the nav_project_editor graph, so project state outlives this
     * fragment.
     */
    val projectViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)

    val viewModel: CommentEditorViewModel by viewModel()

    val views: ArrayList<View> = ArrayList()

    /**
     * Expects the clicked view's tag to be an Int position; any other tag makes the cast throw. It
     * flips the editing flag, mirrors it into hasCommentsData, then moves the current index to the
     * tapped comment.
     */
    val viewCommentClickListener: View.OnClickListener =
        View.OnClickListener { v: View ->
            EventBroadcaster.instance.dispatchEvent("MainTool_Btn_View_Comment", null)
            val position = v.tag as Int
            // A plain toggle, so two clicks return to the starting state.
            viewModel.isEditing = !viewModel.isEditing

            viewModel.hasCommentsData.value = viewModel.isEditing



            // jump to the positon
            viewModel.setCurrentIndex(position)

        }

    /**
     * Opens the bottom dialog for one comment, passing the project id and the pager position it
     * was tapped at.
     */
    val commentMoreListener = object : CommentPagerAdapter.OnMoreClickListener {
        override fun onMoreClick(position: Int) {
            val controller = this@CommentEditorFragment.findNavController()
            val args = Bundle().apply {
                putString("pID", projectViewModel.projectId)
                putInt("commentIndex", position)
            }
            controller.navigateDialogSafely(
                R.id.comment_more_bottom_dialog_fragment,
                args
            )
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes false for attachToParent because the fragment manager attaches the returned root
        // itself.
        val binding = FragmentEditorCommentBinding
            .inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The left arrow calls navigate(true) and the right arrow calls navigate(false).
        binding!!.commentEditorSlideIvLeft.setOnClickListener {
            viewModel.navigate(true)
        }

        binding!!.commentEditorSlideIvRight.setOnClickListener {
            viewModel.navigate(false)
        }
        binding!!.commentEditorSlideViewpager.adapter = CommentPagerAdapter(commentMoreListener)
        // Only onPageSelected acts. Both swipes and setCurrentItem calls that change the page
        // report the new index to the view model.
        binding!!.commentEditorSlideViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Comment_Arrow", null)
                viewModel.setCurrentIndex(position)
            }
        })

        // Uses the same editing toggle as the view-comment click but leaves the current index
        // unchanged.
        binding!!.commentEditorSlideIvBack.setOnClickListener {
            viewModel.isEditing = !viewModel.isEditing

                viewModel.hasCommentsData.value = viewModel.isEditing
        }

        binding!!.commentEditorIvAdd.setOnClickListener {
            EventBroadcaster.instance.dispatchEvent("MainTool_Crt_Comment", null)
            val controller = findNavController()
            val args = Bundle().apply {
                // Passes -1 in place of a comment position, unlike the more dialog, which passes a
                // real pager position.
                putInt("index", -1)
            }
            controller.navigateDialogSafely(R.id.comment_content_fragment, args)
        }

        binding!!.commentEditorIvRight.setOnClickListener {

            // Only sets the shared edit mode to NONE; this fragment performs no navigation here.
            projectViewModel.setEditMode(EditMode.NONE)

        }

        // sync playhead time and current Commentindex
        binding!!.commentEditorTimelineScroll.scrollToTime(projectViewModel.playheadTime, viewModel.pendingIndex)

        // Seeks with false while dragging and with true on release, posting a different preview
        // event in each case.
        binding!!.commentEditorTimelineScroll.onTimeChangedListener = object : TimestampHorizontalScrollView.TimeChangedListener {
            override fun onTimeChanged(time: Float) {
                projectViewModel.seekTo(time, false)
                viewModel.previewManager.postUndoEvent()
            }

            override fun onTouchReleased(time: Float) {
                projectViewModel.seekTo(time, true)
                viewModel.previewManager.postAudioEvent()
            }

            override fun onScrolled(position: Int) {
                // Stored in the view model, which outlives the view, so the scrollToTime call
                // above restores it when the view is recreated.
                viewModel. pendingIndex = position
            }
        }

        // Touch listener that lets every event pass through
        binding!!.commentEditorTimelineContainer.setOnTouchListener { _, _ -> false }

        binding!!.commentEditorTimelineRv. let { rv ->
            rv.context.let { context ->
                val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                rv.layoutManager = linearLayoutManager
            }

            // Reuses the cached adapter when one exists; otherwise it creates one with an empty
            // list and caches it.
            rv.adapter = adapter ?: ProjectPodAdapter(projectViewModel.projectId, emptyList()).also { adapter = it }

            // Reads density from the system resources rather than the fragment's context.
            val density = Resources.getSystem().displayMetrics.density
            // Converts 17dp to pixels with rounding. At density 3, 17 × 3 + 0.5 = 51.5, which
            // truncates to 51.
            val spacerWidth = (17f * density + 0.5f).toInt()
            // Pads each end so the first and last items can scroll to mid-screen. With SCR_WIDTH
            // 1080 and density 3, this gives 540 − 51 = 489.
            val halfWidth = Config.SCR_WIDTH / 2 - spacerWidth
            //synchronizing length
            binding!!.commentEditorTimelineSpaceStart.let { space ->
                space.layoutParams = (space.layoutParams as ConstraintLayout.LayoutParams).also { it.width = halfWidth }
            }
            // The end spacer gets the same width, so both ends scroll symmetrically.
            binding!!.commentEditorTimelineSpaceEnd.let { space ->
                space.layoutParams = (space.layoutParams as ConstraintLayout.LayoutParams).also { it.width = halfWidth }
            }
        }

        // Every observer is tied to viewLifecycleOwner, so it stops receiving updates before
        // onDestroyView clears the binding.
        projectViewModel.podListLiveData.observe(viewLifecycleOwner, CommentEditorListObserver(this))

        projectViewModel.playheadTimeLiveData.observe(viewLifecycleOwner, CurrentTimeObserver(this))
        projectViewModel.totalTimeLiveData.observe(viewLifecycleOwner, TotalTimeObserver(this))

        projectViewModel.projectLiveData.observe(viewLifecycleOwner, CommentsLoadedObserver(this))
        viewModel.countText.observe(viewLifecycleOwner, SlideTitleObserver(this))
        viewModel.commentsData.observe(viewLifecycleOwner, CommentPinsObserver(this))
        viewModel.currentIndexData.observe(viewLifecycleOwner, CommentIndexObserver(this))

        // The two editing toggles above write hasCommentsData, and this observer reacts to each
        // change.
        viewModel.hasCommentsData.observe(viewLifecycleOwner, SlideVisibilityObserver(this))
    }

    override fun onDestroyView() {
        // Detaches both adapters before the binding is dropped. The retained ProjectPodAdapter is
        // then no longer attached to the destroyed RecyclerView.
        binding!!.commentEditorTimelineRv.adapter = null
        binding!!.commentEditorSlideViewpager.adapter = null
        super.onDestroyView()
        binding = null
    }
}
