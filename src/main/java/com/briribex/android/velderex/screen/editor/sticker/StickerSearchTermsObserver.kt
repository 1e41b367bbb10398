/*
 * Rebuilds the Giphy chip row from a list of terms, one chip per term, selecting the chip that
 * equals the current search text.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.widget.TextView
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R

class StickerSearchTermsObserver<T>(val fragment: StickerGiphyFragment) : Observer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: T) {
        val tab = t as List<String>

        with(fragment.binding!!.editorStickerGiphyChips) {
            removeAllViews()
            for (item in tab) {
                val itemView = fragment.layoutInflater.inflate(R.layout.view_item_search_term, null)
                itemView.findViewById<TextView>(R.id.item_search_term_tv).also {
                    it.text = item
                }
                // The tag is what StickerChipTextObserver compares with the search text to move
                // the selection later.
                itemView.tag = item
                itemView.isSelected = item == fragment.viewModel.searchText.value
                // The listener gets this observer to reach the fragment.
                itemView.setOnClickListener(StickerChipClickListener(this@StickerSearchTermsObserver, item))
                fragment.binding!!.editorStickerGiphyChips.addView(itemView)
            }
        }
    }
}
