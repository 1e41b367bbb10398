/*
 * Applies each new float ratio to the preview container's ConstraintLayout dimension ratio, so the
 * preview's shape follows the project ratio.
 */
package app.export

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment

class PreviewRatioObserver(val fragment: ExportProjectVideoFragment) : Observer<Float?> {

    override fun onChanged(ratio: Float?) {
        try {
            val layout = fragment.binding.exportVideoClPreview.layoutParams as ConstraintLayout.LayoutParams
            // A null ratio or non-ConstraintLayout params throws here; the exception is caught and
            // printed, leaving the layout unchanged.
            layout.dimensionRatio = ratio!!.toString()
            // Assigning the params back is what makes the view lay itself out again with the new
            // ratio.
            fragment.binding.exportVideoClPreview.layoutParams = layout
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
