/*
 * Acts on one-shot events from StickerCustomViewModel's event manager. A ContentUriPicked event
 * opens the image crop dialog with the URI in a bundle, and a null value does nothing.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R
import app.ui.util.navigateDialogSafely

class StickerCustomEventObserver(private val customFragment: StickerCustomFragment) : Observer<StickerCustomViewModel.StickerCustomEvent?> {

    override fun onChanged(event: StickerCustomViewModel.StickerCustomEvent?) {
        event?.run {
            when (event) {
                is StickerCustomViewModel.StickerCustomEvent.ContentUriPicked -> {
                    val bundle = Bundle()
                    // The URI is stored under keyContentUri, so the crop destination has to read
                    // that same key.
                    bundle.putParcelable("keyContentUri", event.contentUri)
                    customFragment.findNavController().navigateDialogSafely(R.id.image_crop_fragment, bundle)
                }
            }

            // After handling, every non-null event is consumed, so it is not handled again.
            customFragment.viewModel.eventManager.consume(this)
        }
    }

}
