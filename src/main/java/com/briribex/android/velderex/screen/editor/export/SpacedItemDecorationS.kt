package com.briribex.android.velderex.screen.editor.export

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.Config

/**
 * Adds [spacing] to the right of every item except the last resolution preset.
 */
class SpacedItemDecorationS(private val spacing: Int):RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

    // With 4 presets, indexes 0 to 2 get right spacing and index 3 gets none.
    val position = parent.getChildAdapterPosition(view)
    // The last index comes from Config.resolutionPresets, so the list must show exactly those
    // presets.
    if (position == Config.resolutionPresets.size - 1) {
      // Special case for the last item
      outRect.set(0, 0, 0, 0)
    } else {
      // Default spacing for other items
      outRect.set(0, 0, spacing, 0)
    }
  }
}
