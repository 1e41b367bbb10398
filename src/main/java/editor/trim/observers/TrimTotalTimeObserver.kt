/*
 * Shows the total time in playback seconds by dividing the given length by the view model's speed,
 * so 20 s at speed 2 reads as 10 s.
 */
package editor.trim.observers

import androidx.lifecycle.Observer
import app.ui.util.formatSecondsWithTenths
import com.briribex.android.velderex.screen.editor.pod.trim.TrimEditorFragment

class TrimTotalTimeObserver(
        private val fragment: TrimEditorFragment
): Observer<Float> {

    override fun onChanged(item: Float) {
        val ctx = fragment.binding!!
        val timeString = (item /
                fragment.trimViewModel.playbackSpeed).formatSecondsWithTenths()
        ctx.trimEditorTvTimeTotal.apply { text = timeString }
    }
}
