/*
 * Holds the trim screen's state as plain fields for the current values, plus LiveData for length
 * and trim points. The LiveData start from those fields but are not linked to them, so code that
 * changes a value sets both.
 */
package editor.trim.observers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import event.EventManager

class TrimViewModel(
        val repository: WovProjectRepository,
        val previewManager: EditorEventHub,
        val eventManager: EventManager<TrimEvent> = EventManager()
) : ViewModel() {

    var filePath: String = ""
    var selectedIndex: Int = 0
    var currentPosition: Float = 0f
    var duration: Float = 0f
    var playbackSpeed: Float = 1f
    var trimStartFraction = 0f
    var trimEndFraction = 1f
    /** The handle's grab offset while it is dragged. */
    var durationScale = 0f
    val videoLength: Float get() = duration

    val videoLengthData: MutableLiveData<Float> = MutableLiveData(duration)
    val trimStartData: MutableLiveData<Float> = MutableLiveData(trimStartFraction)
    val trimEndData: MutableLiveData<Float> = MutableLiveData(trimEndFraction)

    // Ends slightly before the trim end point
    val trimEndTime: Float get() = trimEndFraction* duration/playbackSpeed - 0.01f
    /**
     * Converts the start fraction to playback seconds: 0.25 of 20 s at speed 2 gives 2.5, while
     * trimEndTime with an end of 1.0 gives 10 - 0.01 = 9.99.
     */
    val trimStartTime: Float get() = trimStartFraction* duration/playbackSpeed

    sealed class TrimEvent {
        object Idle: TrimEvent()
    }
}
