/*
 * Turns each EditorEvent from the hub into a preview action on the fragment, such as refreshing
 * the surface and frame, clearing or setting the play range, pausing, seeking, or hiding and
 * resetting the preview. PlayEvent and PauseEvent instead lock and unlock window touches while
 * showing or hiding the loading view. Unlisted events change nothing, and a null event is not
 * consumed.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.EditorEventHub.EditorEvent
import logger.Logger2

class PreviewStateObserver(private val editorFragment: ProjectEditorFragment) : Observer<EditorEvent> {

    override fun onChanged(event: EditorEvent?) {
        when (event) {
            EditorEvent.ScrollEvent -> {
                editorFragment.previewView?.updateSurface_2()
                editorFragment.previewView?.updateFrame()
            }
            EditorEvent.SaveEvent -> {
                editorFragment.previewView?.clearPlayConfig()
            }
            EditorEvent.TransitionEvent -> {
                editorFragment.hidePreviewOnUi()
                // The play range comes from the view model's previewStartTime and previewEndTime;
                // it is set while the preview is hidden and followed by a reset.
                editorFragment.previewView?.setPlayConfig(
                    editorFragment.sharedViewModel.previewStartTime,
                    editorFragment.sharedViewModel.previewEndTime,
                    true
                )
                editorFragment.resetPreviewOnUi()
            }
            EditorEvent.SceneEvent -> {
                editorFragment.pausePreviewIfPlaying()
            }
            EditorEvent.RedoEvent -> {
                editorFragment.resetPreviewOnUi()
            }
            EditorEvent.PodEvent -> {
                Logger2.log("DEBUG PREVIEW receive PREVIEW_SEEK_TO_ACCURATE 0")
                editorFragment.refreshPreviewOnUi()
            }
            EditorEvent.UndoEvent -> {
                Logger2.log("DEBUG PREVIEW receive PREVIEW_SEEK_TO_ACCURATE 1")
                // Unlike PodEvent, this seek is posted through runOnUiThread; with no activity
                // attached nothing runs, yet the event is still consumed below.
                editorFragment.activity?.runOnUiThread(SeekInaccurateRunnable(editorFragment))
            }
            EditorEvent.AudioEvent -> {
                editorFragment.hidePreviewOnUi()
            }

            EditorEvent.PauseEvent -> {
                // Clearing FLAG_NOT_TOUCHABLE gives touch input back after PlayEvent blocked it.
                editorFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                val binding = editorFragment.binding!!
                val loadingView = binding.editProjectLoadingView
                loadingView.visibility = View.GONE
            }

            EditorEvent.PlayEvent -> {
                // FLAG_NOT_TOUCHABLE makes the window ignore touches while the loading view is up,
                // until a PauseEvent clears it.
                editorFragment.activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                val binding = editorFragment.binding!!
                val loadingView = binding.editProjectLoadingView
                loadingView.visibility = View.VISIBLE
            }

            else -> {
            }
        }

        // Every event is marked handled once it is acted on.
        event?.let { editorFragment.sharedViewModel.loadingController.eventManager.consume(it) }
    }
}
