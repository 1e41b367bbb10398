/*
 * Moves the left trim handle and updates both the slider label and the current-time label whenever
 * the trim-start fraction changes.
 */
package app.bravevel

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui.util.formatSecondsWithTenths
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.editor.audio.BraveVelFragment

class TrimStartObserver(val fragment: BraveVelFragment) : Observer<Float> {
    override fun onChanged(value: Float) {
        val totalWidth =
            Config.SCR_WIDTH - fragment.spaceMargin * 2 - fragment.buttonWidth * 2
        // Measured from the left edge: with an 800 px track, a 40 px margin and a value of 0.25,
        // the margin is 0.25*800+40 = 240.
        val marginStart = value * totalWidth + fragment.spaceMargin
        val params =
            fragment.binding!!.braveVelIvLeft.layoutParams as ConstraintLayout.LayoutParams
        params.marginStart = marginStart.toInt()
        fragment.binding!!.braveVelIvLeft.layoutParams = params

        // The fraction times audioViewModel.duration; the same seconds value feeds both labels.
        val seconds = value * fragment.audioViewModel.duration
        fragment.binding!!.braveVelTvSlider.text = seconds.formatSecondsWithTenths()
        fragment.binding!!.braveVelTvTimeCurrent.text =
            seconds.formatSecondsWithTenths()
    }
}
