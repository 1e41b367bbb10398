package app.volume.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.volume.VolumeEditorFragment

/**
 * Copies the project label and the selected index into the volume view model
 */
class VolumeSelectionObserver(private val volumeEditor: VolumeEditorFragment) : Observer<Int> {

    override fun onChanged(index: Int) {
        with(volumeEditor) {
            // The label is re-read from the project view model on each selection, together with
            // the new index.
            volumeViewModel.label = projectViewModel.projectId
            volumeViewModel.selectedIndex = index
        }
    }
}
