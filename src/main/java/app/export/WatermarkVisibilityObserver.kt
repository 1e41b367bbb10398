package app.export

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment

class WatermarkVisibilityObserver<T>(val fragment: ExportProjectVideoFragment) : Observer<T> {

    override fun onChanged(data: T) {
        // True hides the watermark panel and false shows it. A null value fails this cast.
        val canAccess = data as Boolean
        fragment.binding.exportVideoClWatermark.visibility = if (canAccess) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
