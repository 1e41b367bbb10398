/*
 * Mirrors the overall frequency onto its seekbar, which counts in tenths, so a value of 0.5
 * becomes progress 5.
 */
package app.animation

import androidx.lifecycle.Observer
import app.util.MathUtils
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment

class OverallFrequencyObserver(private val fragment: AnimationEditorFragment
)
    : Observer<Float> {
    override fun onChanged(value: Float) {
        fragment.binding!!.editorAnimSeekbarOverallFrequency.progress = MathUtils.roundToInt(value * 10)
    }
}
