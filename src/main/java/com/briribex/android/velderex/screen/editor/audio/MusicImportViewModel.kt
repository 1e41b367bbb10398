/*
 * Lists device audio from MediaStore for picking, and copies a chosen track into a project's cache
 * folder before adding it to the project as audio. loadMusics queries on the IO dispatcher,
 * publishes the list through musics and musicsLiveData, and after its first query registers a
 * content observer whose callback reruns loadMusics, so later media changes refresh the list.
 * onCleared unregisters that observer. insertMusic posts UiEvent values through eventManager
 * around the copy so the screen can show progress and then close, and it notifies the editor hub
 * before and after the import.
 */
package com.briribex.android.velderex.screen.editor.audio

import analytics2.EventBroadcaster
import android.app.Application
import android.content.ContentUris
import android.database.ContentObserver
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.model.project.ProjectAudio
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import event.EventManager
import app.dialog.AppHelper
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.briribex.android.velderex.model.media.MediaStoreFiles
import app.ui.util.observeUri

class MusicImportViewModel(
    private val wovPM: WovProjectRepository,
    application: Application,
    private val pvMgr: EditorEventHub,
    val eventManager: EventManager<UiEvent> = EventManager()
) : AndroidViewModel(application) {

    /**
     * Holds the latest query result, replaced whole on each load and copied into musicsLiveData
     * right after.
     */
    var musics: List<MediaStoreFiles> = emptyList()
        private set

    val musicsLiveData = MutableLiveData<List<MediaStoreFiles>>()

    /**
     * Non-null once the first query has finished; the null check in loadMusics stops a second
     * registration when the observer callback reruns it.
     */
    private var mediaObserver: ContentObserver? = null

    /**
     * Unregisters the media observer so the content resolver no longer calls back into a cleared
     * view model.
     */
    override fun onCleared() {
        mediaObserver?.let { getApplication<Application>().contentResolver.unregisterContentObserver(it) }
        mediaObserver = null
        super.onCleared()
    }

    sealed class UiEvent {
        object ShowLoading : UiEvent()
        object HideLoading : UiEvent()
        object InsertSuccess : UiEvent()
        object Finish : UiEvent()
    }

    fun loadMusics() {
        viewModelScope.launch {
            // The query runs on IO; this assignment and the LiveData update resume on
            // viewModelScope's dispatcher.
            musics = queryMusics()
            musicsLiveData.value = musics
            if (mediaObserver == null) {
                mediaObserver = getApplication<Application>().contentResolver.observeUri(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                ) {
                    loadMusics()
                }
            }
        }
    }

    private suspend fun queryMusics(): List<MediaStoreFiles> {
        val results = mutableListOf<MediaStoreFiles>()
        withContext(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION
            )

            // Only rows whose DATE_ADDED is at or after the value returned by dateToSeconds match.
            val selection = "${MediaStore.Audio.Media.DATE_ADDED} >= ?"
            val selectionArgs = arrayOf(AppHelper.helper.dateToSeconds(22, 10, 2008).toString())

            // Newest first, so the list starts with the most recently added tracks.
            val sortOrder = "${MediaStore.Audio.Media.DATE_ADDED} DESC"

            getApplication<Application>().contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)
                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    // DATE_ADDED is read as seconds and converted for Date, for example 1000 s
                    // becomes 1000000 ms.
                    val dateAdded = Date(TimeUnit.SECONDS.toMillis(cursor.getLong(dateColumn)))
                    val displayName = cursor.getString(nameColumn)
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
                    )

                    cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID).let {
                        val albumId = cursor.getLong(it)
                        val albumArtUri = ContentUris.withAppendedId(
                            Uri.parse("content://media/external/audio/albumart"), albumId
                        )
                        val duration = cursor.getLong(durationColumn)

                        // Rows with no display name are dropped, so results can be shorter than
                        // the cursor.
                        if (displayName != null) {
                            results.add(
                                MediaStoreFiles(
                                    id,
                                    MediaStoreFiles.typeMusic,
                                    displayName,
                                    dateAdded,
                                    contentUri,
                                    duration.toFloat(),
                                    albumArtUri
                                )
                            )
                        }
                    }
                }
            }
        }


        return results
    }

    fun insertMusic(
        music: MediaStoreFiles,
        projectId: String,
        endAt: Float,
        beginAt: Float
    ) {
        // Order of steps: ShowLoading, redo event, copy on IO, then on success InsertSuccess,
        // project insert and analytics, and finally audio event, a 600 ms wait, HideLoading and
        // Finish.
        viewModelScope.launch {
            eventManager.post(UiEvent.ShowLoading)
            pvMgr.postRedoEvent()
            var importedFilePath: String? = null
            withContext(Dispatchers.IO) {
                try {
                    // The copy keeps the source's extension under a time-based name, so track.mp3
                    // becomes <millis>.mp3.
                    val suffix = File(music.displayName).extension
                    val targetFile =
                        AppHelper.helper.getCacheFile(
                            projectId,
                            "${System.currentTimeMillis()}.$suffix"
                        )
                    // Creates the project cache folder when the target is missing so
                    // FileOutputStream can open it.
                    if (!targetFile.exists()) {
                        targetFile.parentFile?.mkdirs()
                    }
                    // If openInputStream returns null nothing is copied, yet importedFilePath is
                    // still set below.
                    getApplication<Application>().contentResolver.openInputStream(music.contentUri)
                        ?.use { inputStream ->
                            FileOutputStream(targetFile).use { inputStream.copyTo(it) }
                        }
                    importedFilePath = targetFile.absolutePath
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            importedFilePath?.let {
                eventManager.post(UiEvent.InsertSuccess)
                // timeInMs is divided by 1000 and treated as 0 when null; the result is capped by
                // the chosen range. For example, 12000 ms with beginAt 2 and endAt 10 gives 12,
                // capped to 8.
                val duration = (music.timeInMs ?: 0f) / 1000f
                val endTime = duration.coerceAtMost(endAt - beginAt)
                val audio = ProjectAudio(
                    type = 0,
                    sourcePath = File(it).name,
                    startTime = beginAt,
                    audioLength = endTime
                )
                wovPM.insertAudio(projectId, audio, importedFilePath!!)
                EventBroadcaster.instance.dispatchEvent("MainTool_Success_Music_Apply", null)
            }
            // Runs whether or not the import succeeded.
            pvMgr.postAudioEvent()
            delay(600)
            eventManager.post(UiEvent.HideLoading)
            eventManager.post(UiEvent.Finish)
        }
    }
}
