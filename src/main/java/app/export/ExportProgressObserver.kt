/*
 * Shows video export progress, drawing each value against a fixed total of 100.
 */
package app.export

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment

class ExportProgressObserver(val fragment: ExportProjectVideoFragment) : Observer<Int> {

    override fun onChanged(progress: Int) {
        fragment.binding!!.progressView?.updateProgress(progress, 100)
    }
}
