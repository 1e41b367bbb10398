/*
 * Shows the 0–1 volume in the volume label as a rounded percentage, so 0.456 becomes "46%".
 */
package app.bravevel

import androidx.lifecycle.Observer
import app.util.MathUtils
import com.briribex.android.velderex.screen.editor.audio.BraveVelFragment

class VolumeObserver(val fragment: BraveVelFragment) : Observer<Float> {
    override fun onChanged(value: Float) {
        val volume = MathUtils.roundToInt(value * 100f)
        fragment.binding!!.braveVelVolumeTv.text = "$volume%"
    }
}
