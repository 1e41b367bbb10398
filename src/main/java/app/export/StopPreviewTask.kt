/*
 * Tears down the preview view unless it is already stopped.
 */
package app.export

import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment
import com.briribex.videosdk.edit.view.VideoPrieviewView
import logger.Logger2

class StopPreviewTask(val fragment: ExportProjectVideoFragment) : Runnable {

    override fun run() {
        if (fragment.previewView?.playState != VideoPrieviewView.STOP) {
            Logger2.log("DEBUG PREVIEW stopPlay stopPreview")
            fragment.previewView?.stopPreview()
            fragment.previewView?.clearPlayConfig()
            // Once the view is set to null, later previewView calls through ?. on the fragment do
            // nothing.
            fragment.previewView = null
            fragment.binding.exportVideoClPreview.removeAllViews()
        }
    }
}
