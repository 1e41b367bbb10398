/*
 * Handles one-shot UI events from the import view model for the bottom dialog fragment. It shows
 * the music layer after a successful insert, shows or hides the loading dialog, or navigates up.
 */
package app.bravevel

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.audio.MusicImportBottomDialogFragment
import com.briribex.android.velderex.screen.editor.audio.MusicImportViewModel.UiEvent
import com.briribex.android.velderex.screen.popup.SimpleLoadingDialogFragment
import androidx.navigation.fragment.findNavController

class MusicImportStateObserver(val fragment: MusicImportBottomDialogFragment) : Observer<UiEvent> {
    override fun onChanged(value: UiEvent?) {
        value?.run {
            when (this) {
                UiEvent.InsertSuccess -> {
                    if (!fragment.sharedViewModel.musicLayerVisible) {
                        fragment.sharedViewModel.setPodsVisible(true, false, false)
                    }
                }
                UiEvent.ShowLoading -> {
                    SimpleLoadingDialogFragment.showLoading(fragment.parentFragmentManager)
                }
                UiEvent.HideLoading -> {
                    SimpleLoadingDialogFragment.dismissLoading(fragment.parentFragmentManager)
                }
                UiEvent.Finish -> fragment.findNavController().navigateUp()
            }
            // Every non-null event is consumed after it is handled so it is not delivered again; a
            // null value skips both steps.
            fragment.musicImportViewModel.eventManager.consume(this)
        }
    }
}
