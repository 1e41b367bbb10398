/*
 * Shows the content area of the current tab and hides the rest. The tab indicator is transparent
 * on the animation tab and colorDark05 otherwise, and a null tab hides every area.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R

/* Current tab has changed */
class StickerTabVisibilityObserver<T>(private val fragment: StickerEditorFragment) : Observer<T> {

    override fun onChanged(t: T) {
        val tab = t as StickerEditorViewModel.Tab?
        val color = if (tab == StickerEditorViewModel.Tab.ANIM) Color.TRANSPARENT
        else ResourcesCompat.getColor(fragment.resources, R.color.colorDark05, null)
        fragment.binding!!.editorStickerTab.setSelectedTabIndicatorColor(color)
        // Custom and Giphy views use isVisible, so hidden means GONE; the pager and animation view
        // use isInvisible, keeping their layout space when hidden.
        fragment.binding!!.editorStickerViewCustom.isVisible = tab == StickerEditorViewModel.Tab.CUSTOM
        fragment.binding!!.editorStickerViewGiphy.isVisible = tab == StickerEditorViewModel.Tab.GIPHY
        fragment.binding!!.editorStickerViewpager.isInvisible = tab != StickerEditorViewModel.Tab.OFFICIAL
        fragment.binding!!.editorStickerViewAnimation.isInvisible = tab != StickerEditorViewModel.Tab.ANIM
        fragment.binding!!.editorStickerIvAnimation.isSelected = tab == StickerEditorViewModel.Tab.ANIM
    }
}
