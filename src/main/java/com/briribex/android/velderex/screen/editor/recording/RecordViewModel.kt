/*
 * Records microphone audio into a new timestamped .mp4 in a project folder and reports the
 * recording state to observers. prepareRecord sends RECORD_PREPARE, builds and prepares a
 * MediaRecorder, stores the insert time and sets isRecording, which also posts to
 * isRecordingLiveData. startRecord then begins capture, and stopRecord frees the recorder and
 * sends RECORD_END. lastRecordFile holds the file just created until getRecordDuration or
 * releaseRecorder clears it.
 */
package com.briribex.android.velderex.screen.editor.recording

import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.screen.utils.WovUtils
import event.EventBroadcaster
import event.EventManager
import java.io.File
import java.io.IOException

class RecordViewModel(
	private val eventManager: EventManager<Event> = EventManager(),
) : ViewModel(), EventBroadcaster<RecordViewModel.Event> {

	var insertTime = 0.0f
	private var recorder: MediaRecorder? = null
	var isRecording = false
		set(value) {
			field = value
			// postValue lets this setter run on any thread, and observers receive the latest
			// posted value.
			isRecordingLiveData.postValue(value)
		}
	/**
	 * The initializer of isRecording does not run the setter, so this field exists before any
	 * setter call uses it.
	 */
	val isRecordingLiveData = MutableLiveData(isRecording)
	var lastDistance = 0
	var lastRecordFile: File? = null

	enum class Event {
		RECORD_PREPARE, RECORD_END
	}

	override fun getEventLiveData(): LiveData<Event> = eventManager.eventLiveData

	override fun onEventConsumed(event: Event) = eventManager.onEventConsumed(event)

	private fun send(event: Event) = eventManager.send(event)

	private fun newRecordFile(projectId: String): String {
		// The name is the current time in milliseconds plus .mp4, for example 12345.mp4.
		val newFile = WovUtils.getPrjAbsFile(projectId, System.currentTimeMillis().toString() + ".mp4")
		if (!newFile.exists()) {
			newFile.parentFile?.mkdirs()
			newFile.createNewFile()
		}
		lastRecordFile = newFile
		return newFile.absolutePath
	}

	fun getRecordDuration(file: File): Float {
		// The duration is read in milliseconds, and the method returns 0 when the key is missing.
		lastRecordFile = null
		val mediaMetadataRetriever = MediaMetadataRetriever()
		try {
			mediaMetadataRetriever.setDataSource(file.absolutePath)
			return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toFloat()
				?: 0.0f
		} finally {
			// Runs in finally so native resources are freed even if setDataSource throws.
			mediaMetadataRetriever.release()
		}
	}

	fun prepareRecord(
		projectId: String,
		startRecordTime: Float,
	) {
		send(Event.RECORD_PREPARE)
		val record = MediaRecorder()
		// MediaRecorder needs the source, then the format, then the encoder, so these calls keep
		// that order.
		record.setAudioSource(MediaRecorder.AudioSource.MIC)
		record.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
		record.setOutputFile(newRecordFile(projectId))
		record.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
		try {
			record.prepare()
			insertTime = startRecordTime
		} catch (e: IOException) {
			record.release()
			return
		}
		recorder = record
		isRecording = true
	}

	fun startRecord() {
		recorder?.start()
	}

	fun stopRecord() {
		recorder?.apply {
			try {
				// stop throws when no valid data was captured, for example right after start; the
				// exception is swallowed so that reset and release still run.
				stop()
			} catch (e: RuntimeException) {
			}
			reset()
			release()
		}
		recorder = null
		isRecording = false
		send(Event.RECORD_END)
	}

	/**
	 * Frees the recorder without stopping it, changing isRecording or sending RECORD_END.
	 */
	fun releaseRecorder() {
		lastRecordFile = null
		recorder?.release()
		recorder = null
	}
}
