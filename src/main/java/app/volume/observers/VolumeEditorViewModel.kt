/*
 * Holds the volume editor's state: VolumeSelectionObserver copies in the selected index and
 * project label, and VolumeScaleObserver sets the volume.
 */
package app.volume.observers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import event.EventManager

class VolumeEditorViewModel(
    val projectRepository: WovProjectRepository,
    val previewManager: EditorEventHub,
    val eventManager: EventManager<VolumeEditorEvent> = EventManager(),
) : ViewModel() {
    var selectedIndex: Int = 0
    var volume: Float = 0f
    var label: String = ""

    /**
     * Starts at 0f from volume; VolumeScaleObserver writes both fields together so they stay
     * equal.
     */
    val volumeLiveData = MutableLiveData(volume)

    sealed class VolumeEditorEvent {
        object VolumeEditorIdle : VolumeEditorEvent()
    }
}
