package com.briribex.android.velderex.screen.editor.sticker

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventManager
import com.briribex.android.velderex.screen.editor.EditorEventHub
import kotlinx.coroutines.launch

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

    /** A picked photo goes to the crop screen first. */
    fun startImageCrop(contentUri: Uri) {
        eventManager.post(StickerCustomEvent.ContentUriPicked(contentUri))
    }

    /** A picked GIF is stored as it is, with the type its name gives. */
    fun saveCustomSticker(displayName: String, contentUri: Uri) {
        val mimeType = "image/" + displayName.substringAfterLast('.', "gif").lowercase()
        viewModelScope.launch {
            stickerRepo.saveCustomSticker(contentUri, mimeType)
        }
    }
}
