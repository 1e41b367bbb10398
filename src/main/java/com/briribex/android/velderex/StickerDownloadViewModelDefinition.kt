/*
 * Koin definition that creates StickerDownloadViewModel from three dependencies resolved by type
 * from the scope.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.sticker.StickerDownloadViewModel
import org.koin.core.definition.Definition

val StickerDownloadViewModelDefinition: Definition<StickerDownloadViewModel> = {
    StickerDownloadViewModel(get(), get(), get())
}
