/*
 * Feeds each progress value into the loading view, scaled against the view model's maxProgress.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer

class DownloadProgressObserver(private val fragment: StickerDownloadFragment) : Observer<Int> {
    override fun onChanged(integer: Int?) {
        fragment.binding!!.editorStickerDownloadLoadingView.updateProgress(integer!!, fragment.viewModel.maxProgress)
    }
}
