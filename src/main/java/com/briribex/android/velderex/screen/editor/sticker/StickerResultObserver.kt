package com.briribex.android.velderex.screen.editor.sticker

import android.os.Bundle
import androidx.lifecycle.Observer
import analytics2.EventBroadcaster

class StickerResultObserver<T>(private val fragment: StickerGiphyFragment) : Observer<T> {

    override fun onChanged(t: T) {
        val event = t as StickerGiphyViewModel.StickerGiphyEvent?
        if (event is StickerGiphyViewModel.StickerGiphyEvent.GiphySelected) {
            val bundle = Bundle()
            bundle.putString("content_type", "Giphy")
            // The analytics event is dispatched before the sticker is added. The event is
            // consumed only after addStickerImage returns.
            EventBroadcaster.instance.dispatchEvent("MainTool_Success_Sticker", bundle)
            fragment.sharedViewModel.addStickerImage(event.term)
            fragment.viewModel.eventManager.consume(event)
        }
    }
}
