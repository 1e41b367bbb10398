package com.briribex.android.velderex.screen.editor.layer

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads the layer panel's pod strip by [pageScroll] before the first pod and after the last, so the
 * centre playhead can reach the video's start and end.
 */
class PodSpacingDecoration(
    private val pageScroll: Int,
    private val fragment: LayerEditorFragment
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = fragment.podAdapter?.itemCount ?: 0
        outRect.left = if (position == 0) pageScroll else 0
        outRect.right = if (position == count - 1) pageScroll else 0
    }
}
