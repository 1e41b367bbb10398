/*
 * Seeks the preview to the view model's playhead time with the accurate flag set. It uses the same
 * 600 ms throttle and prepared-surface check as the play toggle. If either check fails, one retry
 * is scheduled 600 ms later. That retry calls the fragment's refreshPreviewOnUi instead of running
 * this class again.
 */
package com.briribex.android.velderex.screen.editor

import logger.Logger2
import com.briribex.videosdk.edit.view.VideoPrieviewView

class SeekAccurateRunnable(
    private val editorFragment: ProjectEditorFragment
) : Runnable {
    override fun run() {
        editorFragment.setupPreview()
        val now = System.currentTimeMillis()
        if (now - editorFragment.previewTimestamp >= 600L && editorFragment.previewView != null) {
            if (editorFragment.previewView!!.surfaceState == VideoPrieviewView.SURFACE_PREPARED) {
                Logger2.log("DEBUG PREVIEW seek to accurate seekto")
                editorFragment.previewView?.seekto(
                    editorFragment.sharedViewModel.playheadTime,
                    true,
                    editorFragment.playHandler,
                    editorFragment.previewCallback
                )
                // Seeks and play toggles share this timestamp, so they share one throttle window.
                editorFragment.previewTimestamp = now
                return
            }
        }
        // isPreviewPending is shared with the other preview runnables, so a retry queued by any of
        // them stops this one from queuing its own.
        if (!editorFragment.isPreviewPending) {
            editorFragment.isPreviewPending = true
            editorFragment.binding!!.editProjectMainViewPreview.postDelayed({
                editorFragment.isPreviewPending = false
                Logger2.log("DEBUG PREVIEW seekToAccurate postDelayed")
                editorFragment.refreshPreviewOnUi()
            }, 600L)
        }
    }
}
