/*
 * Scrolls a RecyclerView sideways so the item at position lands where the SnapHelper would snap
 * it.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class ScrollToItemRunnable(private val recyclerView: RecyclerView, private val position: Int, private val helper: SnapHelper) : Runnable {
    override fun run() {
        val lm: RecyclerView.LayoutManager? = recyclerView.layoutManager
        if (lm != null) {
            val target: View? = lm.findViewByPosition(position)
            // Does nothing when that position has no laid-out view, so it only works once layout
            // has placed the item.
            if (target != null) {
                val distance: IntArray? = helper.calculateDistanceToFinalSnap(lm, target)
                recyclerView.scrollBy(distance!![0], 0)
            }
        }
    }
}
