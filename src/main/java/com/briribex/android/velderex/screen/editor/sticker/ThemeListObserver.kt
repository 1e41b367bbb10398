/*
 * Pushes the filtered theme list into the pager's adapter; then, if the fragment was opened with a
 * startId argument, it jumps without animation to that theme.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer

class ThemeListObserver(private val fragment: StickerDownloadFragment) : Observer<List<StickerThemeLoader.StickerTheme>> {
    override fun onChanged(themes: List<StickerThemeLoader.StickerTheme>?) {
        val adapter = fragment.binding!!.editorStickerDownloadViewpager.adapter
        if (adapter is StickerDownloadAdapter) {
            adapter.themes = themes!!
            adapter.notifyDataSetChanged()
        }
        // Set focused theme if request.
        fragment.arguments?.let {
            // The id is looked up in the view model's filtered themes, so an unknown or already
            // installed id gives index 0, the first theme.
            it.getString("startId")?.let { startId ->
                var startItem = fragment.viewModel.themes.withIndex().find { item -> item.value.identifier == startId }?.index ?: 0
                if (startItem < 0) {
                    startItem = 0
                }
                fragment.binding!!.editorStickerDownloadViewpager.setCurrentItem(startItem, false)
            }
        }
    }
}
