/*
 * Posted by CustomStickersObserver, it gives the fragment's adapter the new list and redraws every
 * row; without an adapter it does nothing.
 */
package com.briribex.android.velderex.screen.editor.sticker

class StickerOptionsUpdater(
    private val owner: CustomStickersObserver,
    private val stickerOptions: ArrayList<LocalStickerRepository.StickerOption>,
) : Runnable {

    override fun run() {
        owner.customFragment.adapter?.let {
            it.items = stickerOptions
            it.notifyDataSetChanged()
        }
    }

}
