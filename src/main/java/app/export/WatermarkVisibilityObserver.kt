/*
 * Shows or hides the watermark panel from an observed Boolean, applying each emitted value in
 * turn, so the panel follows the latest one.
 */
package app.export

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment

class WatermarkVisibilityObserver(val fragment: ExportProjectVideoFragment) : Observer<Boolean> {

    override fun onChanged(canAccess: Boolean) {
        // True hides the watermark panel and false shows it.
        fragment.binding.exportVideoClWatermark.visibility = if (canAccess) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
