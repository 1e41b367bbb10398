package com.briribex.android.velderex.screen.editor.sticker

import android.net.Uri
import androidx.lifecycle.ViewModel
import event.EventManager
import com.briribex.android.velderex.screen.editor.EditorEventHub

class StickerCustomViewModel(
    val stickerRepo: LocalStickerRepository,
    val pvMgr: EditorEventHub,
        val eventManager: EventManager<StickerCustomEvent> = EventManager(),
) : ViewModel() {

    /**
     * The only event is a content URI picked by the user.
     */
    sealed class StickerCustomEvent {
        class ContentUriPicked(val contentUri: Uri) : StickerCustomEvent()
    }

    val stickers = stickerRepo.customStickersData

}
