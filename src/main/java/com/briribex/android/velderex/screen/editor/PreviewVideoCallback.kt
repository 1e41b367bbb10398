/*
 * Keeps the shared view model in step with the preview view's playback callbacks: completion with
 * state -1 sets STOP, each update copies the view's play state, or STOP when there is no view,
 * into the model, and both callbacks return 0.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.videosdk.edit.view.VideoPrieviewView

class PreviewVideoCallback(private val editorFragment: ProjectEditorFragment) : VideoPrieviewView.PreviewVideoInterface {

    override fun onComplete(state: Int): Int {
        if (state == -1) {
            editorFragment.sharedViewModel.setPlayState(VideoPrieviewView.STOP)
        }
        return 0
    }

    override fun onUpdate(state: Int, correctPlayTime: Float): Int {
        // The model is sought to the reported time only while the view plays and isPreviewing is
        // false; the pod index saved beforehand detects a seek into another pod, which then
        // triggers scrollToSelectedPod.
        if (editorFragment.previewView != null
            && editorFragment.previewView!!.playState == VideoPrieviewView.PLAY
            && !editorFragment.sharedViewModel.isPreviewing
        ) {
            val selectedPodIndex = editorFragment.sharedViewModel.currentPodIndex
            editorFragment.sharedViewModel.seekTo(correctPlayTime, true)
            if (editorFragment.sharedViewModel.currentPodIndex != selectedPodIndex) {
                editorFragment.scrollToSelectedPod()
            }
        }
        editorFragment.sharedViewModel.setPlayState(
            editorFragment.previewView?.playState ?: VideoPrieviewView.STOP
        )
        return 0
    }
}
