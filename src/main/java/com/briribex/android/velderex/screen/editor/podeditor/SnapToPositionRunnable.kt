/*
 * Scrolls a RecyclerView so the item at position lands on the snap helper's snap point, once it is
 * laid out.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.RecyclerView

class SnapToPositionRunnable(
    private val recyclerView: RecyclerView,
    private val position: Int,
    private val snapHelper: SnapHelper
) : Runnable {

    override fun run() {
        // This returns silently when no layout manager is set or the item has no view yet.
        val layoutManager = recyclerView.layoutManager ?: return
        val target = layoutManager.findViewByPosition(position) ?: return
        // Only the x distance is used; a null result scrolls by 0.
        recyclerView.scrollBy(snapHelper.calculateDistanceToFinalSnap(layoutManager, target)?.get(0) ?: 0, 0)
    }
}
