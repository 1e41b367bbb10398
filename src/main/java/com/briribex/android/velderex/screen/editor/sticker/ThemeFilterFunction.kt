/*
 * Drops the themes already installed, meaning those whose identifier matches a name in the
 * stickers directory, and stores the result on the view model.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.arch.core.util.Function
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.editor.sticker.StickerThemeLoader.StickerTheme

class ThemeFilterFunction(private val viewModel: StickerDownloadViewModel): Function<ArrayList<StickerTheme>, List<StickerTheme>> {
    override fun apply(input: ArrayList<StickerTheme>?): List<StickerTheme> {
        // File.list returns null when the directory is missing or unreadable, and then nothing is
        // filtered.
        val localThemes = Config.stickersDir.list() ?: arrayOf()
        viewModel.themes = input!!.filterNot {
            localThemes.contains(it.identifier)
        }
        return viewModel.themes
    }
}
