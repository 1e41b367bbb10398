/*
 * Koin definition that builds StickerPaintingViewModel with two dependencies resolved by type via
 * get().
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel
import org.koin.core.definition.Definition

val StickerPaintingViewModelDefinition: Definition<StickerPaintingViewModel> = {
    StickerPaintingViewModel(get(), get())
}
