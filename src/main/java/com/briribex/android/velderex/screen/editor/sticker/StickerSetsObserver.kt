/*
 * Hands a new list of sticker sets to the fragment's sticker adapter and redraws every row;
 * without an adapter, the value is ignored.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer

class StickerSetsObserver<T>(private val fragment: StickerEditorFragment) : Observer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: T) {
        val sets = t as List<List<LocalStickerRepository.StickerOption>>
        fragment.stickerAdapter?.let {
            it.sets = sets
            it.notifyDataSetChanged()
        }
    }
}
