/*
 * Adds a gap after every item except the last adapter item. The gap goes on the right for
 * horizontal lists and at the bottom otherwise.
 */
package app.anim

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Generates item margin that is only between two elements
 */
class SpacingItemDecoration(orientation: Int, spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Only one of the two spacings is set; any orientation other than HORIZONTAL is treated as
     * vertical.
     */
    private var horizontalSpacing = 0
    private var verticalSpacing = 0

    init {
        if (orientation == RecyclerView.HORIZONTAL) {
            horizontalSpacing = spacing
        } else {
            verticalSpacing = spacing
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        // The last item is found through state.itemCount and gets no offset, so no trailing gap
        // follows the list.
        if (position == itemCount - 1) {
            outRect.setEmpty()
        } else {
            outRect.left = 0
            outRect.right = horizontalSpacing
            outRect.top = 0
            outRect.bottom = verticalSpacing
        }
    }
}
