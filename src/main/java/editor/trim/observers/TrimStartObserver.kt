/*
 * Moves the left trim handle according to the trim start fraction and shows the matching playback
 * time in both the current-time label and the slider label.
 */
package editor.trim.observers

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui.util.formatSecondsWithTenths
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.editor.pod.trim.TrimEditorFragment

class TrimStartObserver(
        private val fragment: TrimEditorFragment
): Observer<Float> {

    override fun onChanged(trimStartPercent: Float) {
        val startFraction = trimStartPercent
        val trimScreenSide = Config.SCR_WIDTH - 2 * fragment.getMarginPx() - 2 * fragment.getButtonWidthPx()
        // The position is measured from the left edge: a 960 px track with a 20 px margin and a
        // start of 0.25 gives 960 * 0.25 + 20 = 260 px marginStart.
        val trimThumbPosition = trimScreenSide * startFraction + fragment.getMarginPx()

        val ctx = fragment.binding!!
        val constraintLayoutParams: ConstraintLayout.LayoutParams =
                (ctx.trimEditorIvLeft.layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = trimThumbPosition.toInt() }

        ctx.trimEditorIvLeft.layoutParams = constraintLayoutParams

        // A start of 0.25 on a 20 s clip at speed 2 shows 2.5 s.
        val timeFraction = startFraction * fragment.trimViewModel.duration / fragment.trimViewModel.playbackSpeed
        ctx.trimEditorTvTimeCurrent.text = timeFraction.formatSecondsWithTenths()
        ctx.trimEditorTvSlider.text = timeFraction.formatSecondsWithTenths()
    }
}
