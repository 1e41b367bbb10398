package app.volume.observers

import androidx.lifecycle.Observer
import app.volume.observers.VolumeEditorViewModel.VolumeEditorEvent
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.pod.volume.VolumeEditorFragment

/**
 * Returns to the pod edit mode when the volume editor goes idle and hands the event back to the event manager
 */
class VolumeEventObserver(private val volumeEditor: VolumeEditorFragment) : Observer<VolumeEditorEvent?> {

    override fun onChanged(event: VolumeEditorEvent?) {
        when (event) {
            // Idle hands control back to the plain pod edit mode.
            VolumeEditorEvent.VolumeEditorIdle -> {
                with(volumeEditor) {
                    projectViewModel.setEditMode(ModeFunction.Companion.EditMode.POD)
                }
            }
            null -> Unit
        }
        // Every non-null event, including idle, is consumed after it is handled.
        event?.let {
            volumeEditor.volumeViewModel.eventManager.consume(it)
        }
    }
}
