/*
 * Reacts to painting events from the view model: a save shows and then dismisses a loading dialog
 * in the fragment's child fragment manager, and busy or idle events show or hide the current-paint
 * preview.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintingEvent
import com.briribex.android.velderex.screen.popup.SimpleLoadingDialogFragment

class PaintingLoadingObserver(private val fragment: StickerPaintingFragment) : Observer<PaintingEvent?> {
    override fun onChanged(event: PaintingEvent?) {
        if (event == null) {
            return
        }
        when(event){
            PaintingEvent.SaveStartEvent -> {
                SimpleLoadingDialogFragment.showLoading(fragment.childFragmentManager)
            }
            PaintingEvent.SaveDoneEvent -> {
                SimpleLoadingDialogFragment.dismissLoading(fragment.childFragmentManager)
                fragment.setSavingState(false, false)
            }
            PaintingEvent.BusyEvent -> {
                fragment.binding.editorPaintingIvCurrentPaint.visibility = View.VISIBLE
            }
            PaintingEvent.IdleEvent -> {
                // INVISIBLE rather than GONE keeps the preview's space, so the layout doesn't
                // shift between busy and idle.
                fragment.binding.editorPaintingIvCurrentPaint.visibility = View.INVISIBLE
            }
            else -> {
                // do nothing
            }
        }
        // Reached for each non-null event, the else branch included, so unhandled kinds are
        // consumed too.
        fragment.viewModel.eventManager.consume(event)
    }
}
