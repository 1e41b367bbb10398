/*
 * Follows the playhead time during a take. It shows the time, scrolls the timeline to it and ends
 * the recording at the video's end.
 */
package app.recording.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.recording.RecordFragment
import app.ui.util.formatSecondsWithTenths

class RecordObserverC(
    private val fragment: RecordFragment,
) : Observer<Float> {
    override fun onChanged(time: Float) {
        fragment.binding!!.recordEditorTimelineTvMidTime.text = time.formatSecondsWithTenths()
        if (time <= fragment.sharedViewModel.totalDuration && fragment.recordViewModel.isRecording) {
            fragment.binding!!.recordEditorTimelineRv.scrollToOffset(
                time,
                fragment.recordViewModel.timelineScale
            )
        }
        // Reaching or passing totalDuration stops the take. With a total of 10.0 and a time of
        // 10.0, the timeline both scrolls and stops, because the checks use <= and >=.
        if (fragment.recordViewModel.isRecording && time >= fragment.sharedViewModel.totalDuration) {
            fragment.recordViewModel.stopRecording()
        }
    }
}
