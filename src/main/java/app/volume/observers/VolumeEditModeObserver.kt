/*
 * Observes the editor's mode and calls refreshProject on the fragment's projectViewModel on every
 * delivery of POD_VOLUME, repeated ones included; other modes and null do nothing.
 */
package app.volume.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.pod.volume.VolumeEditorFragment

/**
 * Refreshes the project view model when the volume edit mode is entered
 */
class VolumeEditModeObserver(private val volumeEditor: VolumeEditorFragment) : Observer<ModeFunction.Companion.EditMode?> {

    override fun onChanged(t: ModeFunction.Companion.EditMode?) {
        when (t) {
            ModeFunction.Companion.EditMode.POD_VOLUME -> {
                with(volumeEditor) {
                    projectViewModel.refreshProject()
                }
            }
            else -> {
            }
        }
    }
}
