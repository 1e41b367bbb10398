/*
 * Runs after a list is posted a scrollToPosition call and shifts it horizontally by the snap
 * helper's distance, so the target item settles exactly on the snap point.
 */
package talletor

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class ScrollToPositionRunnable(
        val recyclerView: RecyclerView,
        val position: Int,
        val snapHelper: SnapHelper
) : Runnable {

    override fun run() {
        // Nothing happens if there is no layout manager, if the target view is not laid out yet,
        // or if the snap helper returns null. Only the x distance is used.
        recyclerView.layoutManager?.let { layoutManager ->
            layoutManager.findViewByPosition(position)?.let { targetView ->
                val snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, targetView) ?: return
                recyclerView.scrollBy(snapDistance[0], 0)
            }
        }
    }
}
