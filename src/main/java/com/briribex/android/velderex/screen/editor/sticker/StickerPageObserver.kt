/*
 * Scrolls the sticker editor's view pager to the page index carried by each Int value.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer

class StickerPageObserver<T>(private val fragment: StickerEditorFragment) : Observer<T> {

    override fun onChanged(t: T) {
        val page = t as Int
        fragment.binding!!.editorStickerViewpager.setCurrentItem(page)
    }
}
