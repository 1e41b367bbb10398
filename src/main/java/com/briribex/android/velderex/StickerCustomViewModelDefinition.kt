/*
 * Koin definition that builds StickerCustomViewModel, resolving both constructor arguments by type
 * through get().
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.sticker.StickerCustomViewModel
import org.koin.core.definition.Definition

val StickerCustomViewModelDefinition: Definition<StickerCustomViewModel> = {
    StickerCustomViewModel(get(), get())
}
