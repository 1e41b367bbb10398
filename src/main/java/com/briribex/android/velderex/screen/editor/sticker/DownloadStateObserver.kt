/*
 * Turns download states from StickerDownloadViewModel into UI: it shows the loading view, hides
 * and resets it, reports a lost connection with a snackbar, or hands the result back and leaves
 * the screen.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.sticker.StickerDownloadViewModel.DownloadState
import app.dialog.AppHelper

class DownloadStateObserver(private val fragment: StickerDownloadFragment): Observer<DownloadState?> {
    override fun onChanged(state: DownloadState?) {
        if (state == null) {
            return
        }
        when(state) {
            is DownloadState.Loading -> fragment.binding!!.editorStickerDownloadLoadingView.visibility = View.VISIBLE
            is DownloadState.Finished -> {
                fragment.binding!!.editorStickerDownloadLoadingView.visibility = View.GONE
                // Resets the bar to zero, so a later download starts from an empty view.
                fragment.binding!!.editorStickerDownloadLoadingView.updateProgress(0, 10)
            }
            is DownloadState.Success -> {
                // Stores the theme identifier under "downloadResult" in the previous back stack
                // entry's saved state; this runs before popBackStack, while that entry is still
                // the previous one.
                fragment.findNavController().previousBackStackEntry?.savedStateHandle?.set("downloadResult", state.successIden)
                fragment.findNavController().popBackStack()
            }
            is DownloadState.NoConnection -> {
                // The view model posts Failed right after NoConnection, so the next state hides
                // the loading view.
                AppHelper.showSnackbar(fragment.context, fragment.binding!!.editorStickerDownloadViewpager, R.color.colorRecord, R.string.no_connection)
            }
            is DownloadState.Failed -> {
                fragment.binding!!.editorStickerDownloadLoadingView.visibility = View.GONE
                fragment.binding!!.editorStickerDownloadLoadingView.updateProgress(0, 10)
            }
        }
        // Every non-null state is consumed once handled, including Success after the back stack pops.
        fragment.viewModel.eventManager.consume(state)
    }
}
