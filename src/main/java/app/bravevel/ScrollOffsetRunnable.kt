/*
 * Scrolls a RecyclerView horizontally so the item at adapter position offset lands where the
 * SnapHelper would snap it. It does nothing if there is no layout manager or that item is not laid
 * out.
 */
package app.bravevel

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class ScrollOffsetRunnable(
    val recyclerView: RecyclerView,
    val offset: Int,
    val helper: SnapHelper
) : Runnable {
    override fun run() {
        val layoutManager = recyclerView.layoutManager ?: return

        layoutManager.findViewByPosition(offset)?.let {
            val out = helper.calculateDistanceToFinalSnap(layoutManager, it)
            recyclerView.scrollBy(out!![0], 0)
        }
    }
}
