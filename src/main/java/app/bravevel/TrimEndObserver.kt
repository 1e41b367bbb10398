/*
 * Moves the right trim handle and updates the slider label whenever the trim-end fraction changes.
 */
package app.bravevel

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui.util.formatSecondsWithTenths
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.editor.audio.BraveVelFragment

class TrimEndObserver(val fragment: BraveVelFragment) : Observer<Float> {
    override fun onChanged(value: Float) {
        // Track width is the screen width minus both side margins and both button widths.
        val totalWidth =
            Config.SCR_WIDTH - fragment.spaceMargin * 2 - fragment.buttonWidth * 2
        // Measured from the right edge: with an 800 px track, a 40 px margin and a value of 0.75,
        // the margin is 0.25*800+40 = 240.
        val marginEnd = (1f - value) * totalWidth + fragment.spaceMargin
        val params =
            fragment.binding!!.braveVelIvRight.layoutParams as ConstraintLayout.LayoutParams
        params.marginEnd = marginEnd.toInt()
        fragment.binding!!.braveVelIvRight.layoutParams = params

        // The value is a 0–1 fraction of the audio duration.
        val seconds = value * fragment.audioViewModel.duration
        fragment.binding!!.braveVelTvSlider.text = seconds.formatSecondsWithTenths()
    }
}
