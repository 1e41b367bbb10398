/*
 * Toggles preview playback on the UI thread using state kept on ProjectEditorFragment.
 * previewTimestamp throttles actions, isPreviewPending limits retries, and sharedViewModel records
 * the new play state. When the throttle or the surface check fails, a single retry is posted to
 * the preview view's queue. That retry creates a fresh runnable, which repeats every check.
 */
package com.briribex.android.velderex.screen.editor

import logger.Logger2
import com.briribex.videosdk.edit.view.VideoPrieviewView

class PlayPauseRunnable(
    private val editorFragment: ProjectEditorFragment
) : Runnable {
    override fun run() {
        editorFragment.setupPreview()
        val now = System.currentTimeMillis()
        // Acts on the preview at most once every 600 ms and only once its surface is ready; otherwise retries later
        if (now - editorFragment.previewTimestamp >= 600L && editorFragment.previewView != null) {
            if (editorFragment.previewView!!.surfaceState == VideoPrieviewView.SURFACE_PREPARED) {
                val playState: Int? = editorFragment.previewView?.playState
                // STOP starts playback, PLAY pauses through the fragment, and PAUSE resumes. Any
                // other state changes nothing but still stamps the timestamp.
                if (playState == VideoPrieviewView.STOP) {
                    Logger2.log("DEBUG PREVIEW playOrPauseButtonClicked play")
                    editorFragment.previewView?.play(
                        true,
                        editorFragment.playHandler,
                        editorFragment.previewCallback
                    )
                    editorFragment.sharedViewModel.setPlayState(VideoPrieviewView.PLAY)
                } else if (playState == VideoPrieviewView.PLAY) {
                    editorFragment.pausePreviewIfPlaying()
                } else if (playState == VideoPrieviewView.PAUSE) {
                    Logger2.log("DEBUG PREVIEW playOrPauseButtonClicked playPause")
                    editorFragment.previewView?.playPause()
                    editorFragment.sharedViewModel.setPlayState(VideoPrieviewView.PLAY)
                }
                // The timestamp is stamped only after an action. A click 300 ms after the last
                // action is therefore re-posted again and again until the 600 ms have passed.
                editorFragment.previewTimestamp = now
                return
            }
        }
        // This flag keeps at most one retry queued, so repeated clicks during a wait do not stack
        // retries.
        if (!editorFragment.isPreviewPending) {
            editorFragment.isPreviewPending = true
            editorFragment.binding!!.editProjectMainViewPreview.post {
                editorFragment.isPreviewPending = false
                editorFragment.activity?.runOnUiThread(PlayPauseRunnable(editorFragment))
            }
        }
    }
}
