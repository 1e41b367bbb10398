/*
 * Koin definition that builds StickerEditorViewModel, with all four constructor arguments resolved
 * by type through get().
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.sticker.StickerEditorViewModel
import org.koin.core.definition.Definition

val StickerEditorViewModelDefinition: Definition<StickerEditorViewModel> = {
    StickerEditorViewModel(get(), get(), get(), get())
}
