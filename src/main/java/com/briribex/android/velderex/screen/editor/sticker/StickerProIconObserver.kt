/*
 * For each Boolean value, refreshes the done icon and shows the animation pro badge only when the
 * value is false.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.core.view.isVisible
import androidx.lifecycle.Observer

class StickerProIconObserver<T>(private val fragment: StickerEditorFragment) : Observer<T> {

    override fun onChanged(t: T) {
        val hasTheme = t as Boolean
        StickerEditorFragment.updateDoneIcon(fragment)
        fragment.binding!!.editorStickerIvAnimationPro.isVisible = !hasTheme
    }
}
