package app.export

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.Observer
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment
import kotlin.math.roundToInt

class ExportResolutionObserver(val fragment: ExportProjectVideoFragment) : Observer<Int> {

    @SuppressLint("SetTextI18n")
    override fun onChanged(resIndex: Int) {
        fragment.binding!!.exportVideoResolutionTv.text = with(fragment.viewModel) {
            // With no project found, the label becomes an empty string.
            wovPm.getProject(projectId)?.let {
                // resIndex must be a valid index into resolutionPresets, or this throws.
                Config.resolutionPresets[resIndex].run {
                    // Round the long side to an even number of pixels
                    val (width, height) = if (it.ratio > 1) {
                        // With resolution 1080 and ratio 1.777, 1919.16 rounds to 1919, then
                        // becomes 1920.
                        resolution.times(it.ratio).roundToInt().let { it + it % 2 } to this.resolution
                    } else {
                        // A ratio of exactly 1 takes this branch, so width is resolution and height
                        // is resolution divided by the ratio.
                        resolution to resolution.div(it.ratio).roundToInt().let { it + it % 2 }
                    }
                    "${getApplication<Application>().getString(titleRes)} ($width x $height)"
                }
            } ?: ""
        }
        // Selection updates only when the adapter is an OutputFormatAdapter.
        fragment.binding!!.exportVideoRvResolution.adapter?.let { it as? OutputFormatAdapter }?.selectedPosition =
            resIndex
    }
}
