/*
 * Turns a volume scale into percent text on the volume editor's label.
 */
package app.volume.observers

import androidx.lifecycle.Observer
import app.util.MathUtils
import com.briribex.android.velderex.screen.editor.pod.volume.VolumeEditorFragment

/**
 * Shows the volume scale as a percentage
 */
class VolumePercentObserver(private val volumeEditor: VolumeEditorFragment) : Observer<Float> {
    override fun onChanged(volumeScale: Float) {
        // A scale of 0.5 becomes 50 and shows as "50%"; binding must be non-null when this runs.
        MathUtils.roundToInt(volumeScale * 100f).let { scaledVolume ->
            with(volumeEditor) {
                binding!!.volumeEditorTv.text = "$scaledVolume%"
            }
        }
    }
}
