/*
 * Keeps the video export screen in step with the chosen frame-rate index. Each change writes the
 * rate from Config.frameRates with the localized fps label, then marks the same row in the list.
 */
package app.export

import android.app.Application
import androidx.lifecycle.Observer
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment

class ExportFramerateObserver(val fragment: ExportProjectVideoFragment) : Observer<Int> {

    override fun onChanged(fpsIndex: Int) {
        fragment.binding!!.exportVideoFrameTv.text =
            "${Config.frameRates[fpsIndex]} ${fragment.viewModel.getApplication<Application>()
                .getString(R.string.fps)}"
        // The row is marked only when the adapter is an OutputFormatAdapter; a missing or other
        // adapter is skipped.
        fragment.binding!!.exportVideoRvFramerate.adapter?.let { it as? OutputFormatAdapter }?.selectedPosition =
            fpsIndex
    }
}
