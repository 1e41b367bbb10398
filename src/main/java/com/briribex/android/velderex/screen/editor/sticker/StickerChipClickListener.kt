/*
 * Passes a tapped chip's term to the Giphy fragment's view model as the new search text.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.View

class StickerChipClickListener(owner: StickerSearchTermsObserver<*>, val text: String) : View.OnClickListener {

    private val fragment: StickerGiphyFragment = owner.fragment

    override fun onClick(v: View?) {
        fragment.viewModel.setSearchText(text)
    }
}
