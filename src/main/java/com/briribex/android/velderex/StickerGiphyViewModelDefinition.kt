/*
 * Koin definition that creates StickerGiphyViewModel from a single dependency resolved by type.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.sticker.StickerGiphyViewModel
import org.koin.core.definition.Definition

val StickerGiphyViewModelDefinition: Definition<StickerGiphyViewModel> = {
    StickerGiphyViewModel(get())
}
