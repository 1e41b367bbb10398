/*
 * Keeps the view model's current pod in step with the timeline position the snap helper picks
 * after a user scroll. snapPending is cleared when a drag starts or the list scrolls right. The
 * next non-dragging state change sets it again and runs the update once, so later state changes
 * with no new movement do nothing.
 */
package com.briribex.android.velderex.screen.editor

import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getSnapPosition
import logger.Logger2

/**
 * snap 後將當前的 current pod 更新為中心處
 */
class SnapScrollListener(private val fragment: ProjectEditorFragment) : RecyclerView.OnScrollListener() {
    private var snapPosition = -1
    private var snapPending = true

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                fragment.pausePreviewIfPlaying()
                snapPending = false
            }
            else -> {
                if (!snapPending) {
                    snapPending = true
                    val snapPosition = fragment.pageSnapHelper.getSnapPosition(recyclerView)
                    val snapPositionChanged = (this.snapPosition != snapPosition)
                    this.snapPosition = snapPosition
                    if (snapPositionChanged || snapPending) {
                        // Adapter position p maps to timelineItems[p - 1]; position 0, or any
                        // position with no item, falls back to the first item, and an empty list
                        // skips the update.
                        val item = fragment.sharedViewModel.timelineItems.getOrNull(snapPosition - 1)
                            ?: fragment.sharedViewModel.timelineItems.firstOrNull()
                        if (item != null) {
                            fragment.sharedViewModel.setCurrentPodIndex(item.index, true)

                            Logger2.debug("DEBUG PREVIEW onSnapPositionChange")
                            fragment.refreshPreviewOnUi()
                        }
                    }
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx <= 0)
            return
        snapPending = false
    }
}
