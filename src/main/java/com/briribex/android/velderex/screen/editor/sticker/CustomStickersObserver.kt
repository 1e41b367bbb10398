/*
 * Shows the empty-state text when the custom sticker list is empty and hides it otherwise, then
 * hands the list to StickerOptionsUpdater.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.View
import androidx.lifecycle.Observer

class CustomStickersObserver(val customFragment: StickerCustomFragment) : Observer<ArrayList<LocalStickerRepository.StickerOption>> {

    override fun onChanged(stickerOptions: ArrayList<LocalStickerRepository.StickerOption>) {
        customFragment.binding!!.editorStickerCustomTvEmpty.visibility = if (stickerOptions.size > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Posting queues the adapter refresh on the list view's message queue.
        customFragment.binding!!.editorStickerCustomRv.post(StickerOptionsUpdater(this, stickerOptions))
    }

}
