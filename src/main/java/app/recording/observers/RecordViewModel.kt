package app.recording.observers

import android.media.MediaRecorder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import event.EventManager
import java.io.File

class RecordViewModel(
    private val projectRepository: WovProjectRepository,
    private val previewManager: EditorEventHub,
    val eventBus: EventManager<RecordEvent> = EventManager<RecordEvent>()
) : ViewModel() {

    var isRecording = false
        private set
        get
    /**
     * Starts as false, and only setRecording keeps it in step with isRecording.
     */
    val recordingLiveData = MutableLiveData(isRecording)
    var recordedTime: Float = 0f
        set
    var timelineScale = 0
        set
    var outputFile: File? = null
        set
    private var mediaRecorder: MediaRecorder? = null

    /**
     * Sole writer of isRecording. The LiveData value setter requires the main thread.
     */
    fun setRecording(_isRecording: Boolean) {
        isRecording = _isRecording
        recordingLiveData.value = isRecording
    }

    /**
     * The finally block runs even if stop() throws. postPodEvent is posted both before stopping
     * and again in cleanup.
     */
    fun stopRecording() {
        try {
            previewManager.postPodEvent()
            mediaRecorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            previewManager.postPodEvent()
            mediaRecorder?.reset()
            mediaRecorder?.release()
            // Clearing the reference makes a repeated stopRecording leave the recorder alone.
            mediaRecorder = null
            setRecording(false)
            // Scrolling is re-enabled after every stop, including a failed one.
            eventBus.post(RecordEvent.EnableScrollEvent)
        }
    }

    /**
     * Every event is a singleton object, so observers compare them with ===.
     */
    sealed class RecordEvent {
        object PrepareEvent : RecordEvent()
        object EnableScrollEvent : RecordEvent()
        object ShowPreviewEvent : RecordEvent()
        object LayerModeEvent : RecordEvent()
    }
}
