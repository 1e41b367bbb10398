package app.recording.observers

import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.ProjectAudio
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import event.EventManager
import java.io.File

class RecordViewModel(
    private val projectRepository: WovProjectRepository,
    val previewManager: EditorEventHub,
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
    /**
     * The timeline's scroll offset in px, kept so a recreated view scrolls back to it.
     */
    var timelineScale = 0
        set
    var outputFile: File? = null
        set
    /**
     * The recorder the fragment prepared for the take, started after the countdown.
     */
    var recorder: MediaRecorder? = null

    /**
     * The playhead time the take was prepared at; the recording is placed there.
     */
    var recordStart = 0f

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
            recorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            previewManager.postPodEvent()
            recorder?.reset()
            recorder?.release()
            // Clearing the reference makes a repeated stopRecording leave the recorder alone.
            recorder = null
            setRecording(false)
            // Scrolling is re-enabled after every stop, including a failed one.
            eventBus.post(RecordEvent.EnableScrollEvent)
        }
    }

    /**
     * Adds the finished take as a recording layer (audio type 1) at recordStart, cut at the end of
     * the video, then shows the recording layers and goes back to layer mode. Without a take only
     * the mode changes.
     */
    fun insertRecording(projectId: String, totalDuration: Float, recordStart: Float) {
        outputFile?.let { file ->
            // The retriever reports milliseconds; the layer is in seconds.
            val length = getRecordDuration(file) / 1000f
            val audio = ProjectAudio(
                type = 1,
                sourcePath = file.name,
                startTime = recordStart,
                audioLength = length.coerceAtMost(totalDuration - recordStart)
            )
            projectRepository.insertAudio(projectId, audio, file.absolutePath)
            outputFile = null
            previewManager.postAudioEvent()
            eventBus.post(RecordEvent.ShowPreviewEvent)
        }
        eventBus.post(RecordEvent.LayerModeEvent)
    }

    /**
     * Returns METADATA_KEY_DURATION as a Float, or 0 when the key is absent.
     */
    fun getRecordDuration(file: File): Float {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(file.absolutePath)
            return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toFloat()
                ?: 0.0f
        } finally {
            mediaMetadataRetriever.release()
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
