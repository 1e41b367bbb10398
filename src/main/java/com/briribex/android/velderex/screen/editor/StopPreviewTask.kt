/*
 * Calls stopPreview unless the preview already reports STOP; with no preview view the null-checked
 * call does nothing.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.videosdk.edit.view.VideoPrieviewView
import logger.Logger2

class StopPreviewTask(private val fragment: ProjectEditorFragment) : Runnable {

	override fun run() {
		if (fragment.previewView?.playState != VideoPrieviewView.STOP) {
			Logger2.debug("DEBUG PREVIEW stopPlay stopPreview")
			fragment.previewView?.stopPreview()
		}
	}
}
