/*
 * Holds the speed editor's state: playback speed, trim range as fractions of the clip length,
 * label, selected pod index and a preview flag. One-time events are sent through an EventManager.
 * Speed changes go through updateSpeed so that observers of speedLiveData see them.
 */
package elvozo.observers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import event.EventManager

class ElvoZoViewModel(
    val repository: WovProjectRepository,
    val previewManager: EditorEventHub,
    val events: EventManager<ElvoZoEvent> = EventManager()
) : ViewModel() {
    var speed: Float = 1.0f
        private set
    val speedLiveData = MutableLiveData(speed)
    /**
     * The defaults 0 and 1 cover the whole clip.
     */
    var trimStartFraction = 0.0f
    var trimEndFraction = 1.0f
    var videoLength = 0.0f
    var label: String = ""
    var selectedIndex = 0
    /** A speed preview is playing. */
    var isEnabled: Boolean = false

    /**
     * Keeps the speed field and speedLiveData equal; assigning LiveData.value must happen on the
     * main thread.
     */
    fun updateSpeed(speed: Float) {
        this.speed = speed
        speedLiveData.value = speed
    }

    sealed class ElvoZoEvent {
        object Dismissed : ElvoZoEvent()
    }
}
