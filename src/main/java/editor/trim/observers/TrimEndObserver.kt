/*
 * Moves the right trim handle and updates its time label whenever the trim end fraction changes.
 * It uses the fragment's margin and button sizes and the view model's duration and speed.
 */
package editor.trim.observers

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui.util.formatSecondsWithTenths
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.editor.pod.trim.TrimEditorFragment

class TrimEndObserver(
        private val fragment: TrimEditorFragment
): Observer<Float> {

    override fun onChanged(trimEndPercent: Float) {

        val trimScreenSide = Config.SCR_WIDTH - 2 * fragment.getMarginPx() - 2 * fragment.getButtonWidthPx()
        // The position is measured from the right edge: a width of 1080 with margin 20 and button
        // 40 leaves 960 px, and an end of 0.75 gives 960 * 0.25 + 20 = 260 px marginEnd.
        val trimThumbPosition = trimScreenSide * (1 - trimEndPercent) + fragment.getMarginPx()

        val ctx = fragment.binding!!
        val constraintLayoutParams: ConstraintLayout.LayoutParams =
                (ctx.trimEditorIvRight.layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginEnd = trimThumbPosition.toInt() }
        ctx.trimEditorIvRight.layoutParams = constraintLayoutParams
        ctx.trimEditorTvSlider.text = (trimEndPercent * fragment.trimViewModel.duration
                / fragment.trimViewModel.playbackSpeed).formatSecondsWithTenths()
    }
}
