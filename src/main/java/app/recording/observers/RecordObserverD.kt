/*
 * Applies a new total duration. The adapter's item scale takes the value, and the total-time label
 * shows it to tenths of a second.
 */
package app.recording.observers

import androidx.lifecycle.Observer
import app.ui.util.formatSecondsWithTenths
import com.briribex.android.velderex.screen.editor.recording.RecordFragment

class RecordObserverD(
    private val fragment: RecordFragment,
) : Observer<Float> {
    override fun onChanged(totalTime: Float) {
        fragment.adapter?.itemScale = totalTime
        fragment.binding!!.recordEditorTimelineTvTotalTime.text = totalTime.formatSecondsWithTenths()
    }
}
