/*
 * Mirrors the in/out duration onto its seekbar, which counts in tenths, so a value of 1.5 becomes
 * progress 15.
 */
package app.animation

import androidx.lifecycle.Observer
import app.util.MathUtils
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment

class InDurationObserver(private val fragment: AnimationEditorFragment
)
    : Observer<Float> {
    override fun onChanged(value: Float) {
        fragment.binding!!.editorAnimSeekbarInoutDuration.progress = MathUtils.roundToInt(value * 10)
    }
}
