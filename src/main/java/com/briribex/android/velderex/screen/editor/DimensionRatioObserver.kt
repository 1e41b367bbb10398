/*
 * Keeps the editor's preview sub-container and preview view at the aspect ratio emitted by the
 * observed LiveData, by rewriting each view's ConstraintLayout dimensionRatio.
 */
package com.briribex.android.velderex.screen.editor

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

class DimensionRatioObserver(
    private val editorFragment: ProjectEditorFragment
) : Observer<Float> {
    override fun onChanged(ratio: Float) {
        // Any exception, such as a null binding or params that are not ConstraintLayout params,
        // stops the update and is only printed.
        try {
            editorFragment.binding!!.editProjectMainViewSubContainer.run {
                val params = layoutParams as ConstraintLayout.LayoutParams
                // The float is written in its string form, so 1.5 becomes "1.5", which
                // ConstraintLayout reads as a width-to-height ratio.
                params.dimensionRatio = "$ratio"
                // Reassigning layoutParams makes the view request a new layout, so the new ratio
                // takes effect.
                layoutParams = params
            }
            editorFragment.binding!!.editProjectMainViewPreview.run {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "$ratio"
                layoutParams = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
