/*
 * Reacts to the expanded flag by marking the left icon selected and giving the overlay a bottom
 * margin of topMarginExpand when true, or zero when false; a null value changes nothing.
 */
package app.editor.layer

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment

class ExpandedStateObserver(
    val fragment: LayerEditorFragment
) : Observer<Boolean?> {
    override fun onChanged(t: Boolean?) {
        t?.let {
            fragment.binding.layerEditIvLeft.isSelected = it
            fragment.binding.layerEditOverlay.apply {
                // The cast requires the overlay to sit in a ConstraintLayout, and assigning
                // layoutParams back makes the view lay out again.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    setMargins(
                        0, 0, 0,
                        if (it) {
                            fragment.topMarginExpand
                        } else {
                            0
                        }
                    )
                }
            }
        }
    }
}
