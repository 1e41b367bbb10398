/*
 * Prepares the preview, then starts or resumes playback. Within 600 ms of the last start, or
 * before the surface is prepared, it posts one deferred reset to the preview container instead,
 * and isPreviewPending blocks further posts until that reset runs. Each start stores its time for
 * the next check.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.videosdk.edit.view.VideoPrieviewView
import logger.Logger2

class PreviewPlayTask(private val fragment: ProjectEditorFragment) : Runnable {
	companion object {
		private const val AUTO_PAUSE_INTERVAL = 600
	}

	override fun run() {
		fragment.setupPreview()

		val timestamp = System.currentTimeMillis()
		if (timestamp - fragment.previewTimestamp < AUTO_PAUSE_INTERVAL || fragment.previewView?.surfaceState != VideoPrieviewView.SURFACE_PREPARED) {
			if (fragment.isPreviewPending) {
				return
			}

			fragment.isPreviewPending = true
			fragment.binding!!.editProjectMainPreviewContainer.post(object : Runnable {
				override fun run() {
					fragment.isPreviewPending = false
					fragment.resetPreviewOnUi()
				}
			})
		} else {
			// A null or STOP state starts playback and PAUSE resumes it; a PLAY state matches no
			// branch, yet the timestamp is still refreshed.
			when (fragment.previewView?.playState) {
				null,
				VideoPrieviewView.STOP -> {
					Logger2.debug("DEBUG PREVIEW startOrContinuePlay play stop")
					fragment.previewView?.play(true, fragment.playHandler, fragment.previewCallback)
					fragment.sharedViewModel.setPlayState(VideoPrieviewView.PLAY)
				}

				VideoPrieviewView.PAUSE -> {
					Logger2.debug("DEBUG PREVIEW startOrContinuePlay playPause")
					fragment.previewView?.playPause()
					fragment.sharedViewModel.setPlayState(VideoPrieviewView.PLAY)
				}
			}

			fragment.previewTimestamp = timestamp
		}
	}
}
