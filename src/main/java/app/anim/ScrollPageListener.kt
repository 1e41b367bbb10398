/*
 * Reports the snapped page to a listener during and after scrolling. onScrolled marks the list as
 * unsettled and reports only when the snap position changes. The first non-dragging state after
 * scrolling marks it settled and reports even if the position is unchanged. The SnapHelper given
 * as layoutManager works out the position.
 */
package app.anim

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.ui.util.getSnapPosition

/**
 * Used as page listener
 */
class ScrollPageListener(
    val layoutManager: SnapHelper,
    var pageListener: PageChangeListener?
) : RecyclerView.OnScrollListener() {

    var currentPage = -1
    var settled = true


    override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
        // After a fling, SETTLING triggers a settled report. Further onScrolled calls clear the
        // flag again, so IDLE can report settled a second time.
        if (!settled && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
            settled = true
            dispatchPageChange(view)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        settled = false
        dispatchPageChange(recyclerView)
    }

    private fun dispatchPageChange(recyclerView: RecyclerView) {
        val position = layoutManager.getSnapPosition(recyclerView)
        // A settled report is always sent, so listeners get a final callback on the resting page.
        if (currentPage != position || settled) {
            pageListener?.onPageSelected(position, recyclerView, settled)
        }
        currentPage = position
    }

    interface PageChangeListener {
        fun onPageSelected(position: Int, recyclerView: RecyclerView, settled: Boolean)
    }
}
