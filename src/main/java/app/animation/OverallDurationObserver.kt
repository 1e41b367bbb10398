/*
 * Mirrors the overall duration onto its seekbar, which counts in tenths, so a value of 2.0 becomes
 * progress 20.
 */
package app.animation

import androidx.lifecycle.Observer
import app.util.MathUtils
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment

class OverallDurationObserver(private val fragment: AnimationEditorFragment
)
    : Observer<Float> {
    override fun onChanged(value: Float) {
        fragment.binding!!.editorAnimSeekbarOverallDuration.progress = MathUtils.roundToInt(value * 10)
    }
}
