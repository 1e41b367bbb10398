/*
 * Starts preview playback on the owner's editor fragment, doing nothing when previewView is null.
 */
package com.briribex.android.velderex.screen.editor

class PreviewPlayRunnable(private val owner: UiStatusObserver) : Runnable {
    override fun run() {
        owner.editorFragment.run {
            previewView?.play(false, playHandler, previewCallback)
        }
    }
}
