/*
 * Spaces RecyclerView items. Each item gets horizontal spacing on both sides and vertical spacing
 * below, and only position 0 also gets it above, so rows are separated by one gap rather than two.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
  private val horizontalSpacing: Int,
  private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    super.getItemOffsets(outRect, view, parent, state)

    outRect.left = horizontalSpacing
    outRect.right = horizontalSpacing
    val layoutPosition: Int = parent.getChildViewHolder(view)?.layoutPosition ?: -1
    if (layoutPosition == 0) {
      outRect.top = verticalSpacing
    }
    outRect.bottom = verticalSpacing
  }
}
