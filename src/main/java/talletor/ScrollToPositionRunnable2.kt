/*
 * Scrolls a list sideways so the view at position lands where the SnapHelper would snap it.
 */
package talletor

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class ScrollToPositionRunnable2(
    private val recyclerView: RecyclerView,
    private val position: Int,
    private val snapHelper: SnapHelper
) :
    Runnable {
    override fun run() {
        val lm = recyclerView.layoutManager ?: return
        // Does nothing if there is no layout manager or the view at position is not currently laid
        // out.
        val targetView = lm.findViewByPosition(position) ?: return
        val distances = snapHelper.calculateDistanceToFinalSnap(lm, targetView)
        // Only the x distance is used, and any vertical offset is ignored.
        val dx = distances!![0]
        recyclerView.scrollBy(dx, 0)
    }
}
