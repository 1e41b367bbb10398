/*
 * Centers the item at position in a horizontal RecyclerView. It does this by scrolling by the x
 * distance a LinearSnapHelper computes, and is wrapped as a Runnable to be posted.
 */
package app.volume.observers

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Scrolls horizontally by the snap distance of the view at the given position
 */
class RecyclerCenterScroller(
    private val recyclerView: RecyclerView,
    private val position: Int,
    private val snapHelper: LinearSnapHelper
) : Runnable {

    override fun run() {
        val layoutManager = recyclerView.layoutManager
        // Null when the item is not laid out, for example when it is off screen; in that case
        // nothing scrolls.
        val selectedView = layoutManager?.findViewByPosition(position)

        if (layoutManager != null && selectedView != null) {
            val snapDistance = snapHelper.calculateDistanceToFinalSnap(
                layoutManager,
                selectedView,
            )!!

            // Only the x part is used. With the view's center at 700 px and the list's center at
            // 500 px, the distance is 200 and the content moves 200 px left.
            recyclerView.scrollBy(snapDistance[0], 0)
        }
    }
}
