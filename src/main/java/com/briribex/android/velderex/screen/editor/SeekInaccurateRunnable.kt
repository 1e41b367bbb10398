/*
 * Seeks the preview to the playhead with the accurate flag cleared. It shares previewTimestamp and
 * isPreviewPending with the other preview runnables. If the 600 ms throttle or the
 * prepared-surface check fails, a single retry is posted without delay. That retry runs a fresh
 * instance of this class on the UI thread, so the checks repeat until the window has passed and
 * the surface is ready.
 */
package com.briribex.android.velderex.screen.editor

import logger.Logger2
import com.briribex.videosdk.edit.view.VideoPrieviewView

class SeekInaccurateRunnable(
    private val editorFragment: ProjectEditorFragment
) : Runnable {
    override fun run() {
        editorFragment.setupPreview()
        val now = System.currentTimeMillis()
        if (now - editorFragment.previewTimestamp >= 600L && editorFragment.previewView != null) {
            if (editorFragment.previewView!!.surfaceState == VideoPrieviewView.SURFACE_PREPARED) {
                Logger2.log("DEBUG PREVIEW seek to inaccurate seekto")
                editorFragment.previewView?.seekto(
                    editorFragment.sharedViewModel.playheadTime,
                    false,
                    editorFragment.playHandler,
                    editorFragment.previewCallback
                )
                // This restarts the 600 ms window. For example, a seek at t=1000 makes any preview
                // action before t=1600 take the retry path.
                editorFragment.previewTimestamp = now
                return
            }
        }
        if (!editorFragment.isPreviewPending) {
            editorFragment.isPreviewPending = true
            editorFragment.binding!!.editProjectMainViewPreview.post {
                editorFragment.isPreviewPending = false
                editorFragment.activity?.runOnUiThread(
                    SeekInaccurateRunnable(
                        editorFragment
                    )
                )
            }
        }
    }
}
