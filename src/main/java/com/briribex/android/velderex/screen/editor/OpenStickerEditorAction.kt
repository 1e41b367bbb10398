package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.sticker.StickerEditorFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Logs an in-app message click, switches to the sticker editor and selects its tab 1. Returns the
 * launched Job, which is cancelled with the fragment's lifecycle.
 */
class OpenStickerEditorAction(val owner: UiStatusObserver) : () -> Any? {
    override fun invoke(): Any? {
        return owner.editorFragment.lifecycleScope
            .launch {
                val params = Bundle().apply { putString("notif", "GIPHY") }
                EventBroadcaster.instance.dispatchEvent(
                    "in_app_message_click", params
                )

                val editor = owner.editorFragment
                editor.sharedViewModel.setEditMode(EditMode.LAYER_STICKER)
                // The mode's transaction attaches the sticker editor: it runs now, so the editor
                // has its view when the tab is chosen, whatever the timing of the main thread.
                editor.childFragmentManager.executePendingTransactions()
                // 延遲後再切換 Sticker Editor 的分頁
                delay(600L)

                // If the sticker editor is missing or not a StickerEditorFragment, no tab is
                // selected.
                owner.editorFragment.childFragmentManager.findFragmentById(R.id.edit_project_editing_sticker_editor)?.let {
                    (it as? StickerEditorFragment)?.selectTab(1)
                }
            }
    }
}
