/*
 * Mirrors the recording flag on the record screen. While recording, the record button is selected
 * and done and cancel are hidden; when idle, both are shown again.
 */
package app.recording.observers

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.recording.RecordFragment

class RecordObserverA(
    private val fragment: RecordFragment,
) : Observer<Boolean> {
    override fun onChanged(isRecording: Boolean) {
        // The redo icon appears only after a take exists and recording has stopped. For example,
        // false together with an output file gives selector_ic_record_redo.
        val imageResId = if (!isRecording && fragment.recordViewModel.outputFile != null) {
            R.drawable.selector_ic_record_redo
        } else {
            R.drawable.selector_ic_record
        }
        // binding must be non-null here, so this observer may only fire while the fragment's view
        // exists.
        fragment.binding!!.recordEditorIvRecord.setImageResource(imageResId)
        fragment.binding!!.recordEditorIvRecord.isSelected = isRecording
        fragment.binding!!.recordEditorIvDone.visibility = if (isRecording) View.GONE else View.VISIBLE
        fragment.binding!!.recordEditorIvCancel.visibility = if (isRecording) View.GONE else View.VISIBLE
    }
}
