/*
 * Drives preview playback on the UI thread and reschedules itself through the preview container's
 * queue while it is blocked. The fragment's lastPreviewTime and previewScheduled fields are the
 * shared state between runs.
 */
package app.export

import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import com.briribex.videosdk.edit.view.VideoPrieviewView

/**
 * Starts or resumes the preview once its surface is ready and at least 600 ms have passed
 * since the last start; otherwise retries on the next posted frame.
 */
class PreviewProgressTask(val fragment: ExportProjectVideoFragment) : Runnable {

    override fun run() {
        fragment.refreshPreview()
        val currentTime = System.currentTimeMillis()
        if ((currentTime - fragment.lastPreviewTime < 600) || fragment.previewView?.surfaceState != VideoPrieviewView.SURFACE_PREPARED) {
            // previewScheduled keeps at most one retry pending, so repeated calls while blocked
            // add no extra posts.
            if (fragment.previewScheduled) {
                return
            }
            fragment.previewScheduled = true
            // The flag is cleared before the new task runs, so that task may schedule the next
            // retry if it is still blocked.
            fragment.binding.exportVideoClPreview.post {
                fragment.previewScheduled = false
                fragment.activity?.runOnUiThread(PreviewProgressTask(fragment))
            }
            return
        }
        // The play range trims 0.01 from both ends: a total time of 12000 becomes 12.0, so play
        // runs from 0.01 to 11.99.
        val prepareTime = 0.01f
        fragment.previewView?.setPlayConfig(
            prepareTime,
            (ProjectDataManager.getVideoTotalTime() / 1000).toFloat() - prepareTime,
            true
        )
        val playState = fragment.previewView?.playState
        // A stopped view starts fresh play, a paused view resumes, and any other state is left as
        // it is, though the time is still recorded.
        if (playState == VideoPrieviewView.STOP) {
            fragment.previewView?.play(true, fragment.playHandler, fragment.noOpCallbacks)
        } else if (playState == VideoPrieviewView.PAUSE) {
            fragment.previewView?.playPause()
        }
        fragment.lastPreviewTime = currentTime
    }
}
