/*
 * Scrolls a RecyclerView horizontally so the item at position lands where the LinearSnapHelper
 * would snap it. Nothing happens if there is no layout manager or if that item has no laid-out
 * view.
 */
package elvozo.observers

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

internal class ScrollToPositionRunnable(
    private val recyclerView: RecyclerView,
    private val position: Int,
    private val snapHelper: LinearSnapHelper
) : Runnable {
    override fun run() {
        val layoutManager = recyclerView.layoutManager ?: return
        val snapView = layoutManager.findViewByPosition(position)
        if (snapView != null) {
            // Horizontal distance needed to snap the view into place
            val distances = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView)!!
            // Only the x distance is used, so any vertical offset is left as it is.
            recyclerView.scrollBy(distances[0], 0)
        }
    }
}
