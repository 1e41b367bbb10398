/*
 * Gives the same left and right gap to each child whose adapter view type is -1, and zero insets
 * to all other children, including those with no adapter position.
 */
package com.briribex.android.velderex.screen.editor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val itemViewType = if (itemPosition == RecyclerView.NO_POSITION) null else parent.adapter?.getItemViewType(itemPosition)

        // Only items of view type -1 get horizontal spacing
        if (itemViewType == -1) {
            outRect.set(spacing, 0, spacing, 0)
        } else {
            outRect.setEmpty()
        }
    }
}
