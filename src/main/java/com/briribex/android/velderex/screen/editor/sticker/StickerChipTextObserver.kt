/*
 * Applies a new search text to the Giphy panel: fills the search field, selects only the chip
 * tagged with that text, and reloads the sticker grid.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.Observer
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.ui.pagination.GPHContent

class StickerChipTextObserver<T>(private val fragment: StickerGiphyFragment) : Observer<T> {

    override fun onChanged(t: T) {
        val searchText = t as String
        fragment.binding!!.editorStickerGiphyEtSearch.setText(searchText, TextView.BufferType.EDITABLE)

        for (child in fragment.binding!!.editorStickerGiphyChips.children) {
            child.isSelected = child.tag == searchText
        }

        // Only the exact string "Trending" loads trending stickers; any other text, blank
        // included, runs a sticker search.
        when (searchText) {
            "Trending" -> {
                fragment.binding!!.editorStickerGiphyGrid.setContent(GPHContent.trendingStickers)
            }
            else -> {
                fragment.binding!!.editorStickerGiphyGrid.setContent(GPHContent.searchQuery(searchText, MediaType.sticker))
            }
        }
    }
}
