/*
 * Lists the device's media for the gallery import and filters it by tab. Each load method runs one
 * MediaStore query and stores the rows in its own list. allImages merges the three lists whenever
 * any of them changes. displayedImages then keeps the rows of the selected tab. Nothing is read
 * until loadStaticImages, loadGifImages or loadVideos is called, and each of them sets a LiveData
 * value. Because of that, they must run on the main thread.
 */
package com.briribex.android.velderex.screen.editor.localimport

import android.app.Application
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.briribex.android.velderex.model.media.MediaStoreFiles
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Lists the device's photos, GIFs and videos for the gallery import. [tabs] names the optional
 * tabs shown after "All" ("tabStaticImage", "tabGifImage", "tabVideo"), in that order.
 */
class LocalImportViewModel(
    application: Application,
    val tabs: List<String>,
) : AndroidViewModel(application) {

    /**
     * Each source list starts empty, so the merge can run before any query and yields an empty
     * list.
     */
    private val staticImages = MutableLiveData<List<MediaStoreFiles>>(emptyList())
    private val gifImages = MutableLiveData<List<MediaStoreFiles>>(emptyList())
    private val videos = MutableLiveData<List<MediaStoreFiles>>(emptyList())
    private val selectedTab = MutableLiveData(0)

    /** Every loaded item, newest first. */
    val allImages: LiveData<List<MediaStoreFiles>> = MediatorLiveData<List<MediaStoreFiles>>().apply {
        // Each change to any source list rebuilds the whole merged list. The sources are each
        // newest-first, but a plain concatenation is not, so the result is sorted again.
        val merge = { _: Any? ->
            value = (staticImages.value.orEmpty() + gifImages.value.orEmpty() + videos.value.orEmpty())
                .sortedByDescending { it.dateAdded }
        }
        addSource(staticImages, merge)
        addSource(gifImages, merge)
        addSource(videos, merge)
    }

    /** The items of the selected tab. */
    val displayedImages: LiveData<List<MediaStoreFiles>> = MediatorLiveData<List<MediaStoreFiles>>().apply {
        // The filter reads tabTypes only when it runs. A MediatorLiveData runs its sources only
        // once it has an active observer, and by then tabTypes, declared below, is set.
        val filter = { _: Any? ->
            val type = tabTypes.getOrNull(selectedTab.value ?: 0)
            value = allImages.value.orEmpty().filter { type == null || it.type == type }
        }
        // Both sources matter: new items and a tab switch each refilter.
        addSource(allImages, filter)
        addSource(selectedTab, filter)
    }

    /** Id of the item the user picked; 0 for none. */
    var selectedImageId: Long = 0

    /** Media type per tab position; "All" (position 0) has none. */
    private val tabTypes: List<Int?> = listOf<Int?>(null) + listOfNotNull(
        MediaStoreFiles.typeStaticImage.takeIf { "tabStaticImage" in tabs },
        MediaStoreFiles.typeGifImage.takeIf { "tabGifImage" in tabs },
        MediaStoreFiles.typeVideo.takeIf { "tabVideo" in tabs },
    )

    fun setSelectedTab(position: Int?) {
        // A null position falls back to the "All" tab.
        selectedTab.value = position ?: 0
    }

    fun loadStaticImages() {
        // This selection and the GIF one below split the image collection by MIME type. Under SQL
        // comparison, a row whose MIME type is NULL matches neither.
        staticImages.value = query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStoreFiles.typeStaticImage,
            "${MediaStore.Images.Media.MIME_TYPE} != ?", arrayOf(GIF_MIME)
        )
    }

    fun loadGifImages() {
        gifImages.value = query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStoreFiles.typeGifImage,
            "${MediaStore.Images.Media.MIME_TYPE} = ?", arrayOf(GIF_MIME)
        )
    }

    fun loadVideos() {
        videos.value = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStoreFiles.typeVideo, null, null)
    }

    /**
     * Runs the query synchronously on the calling thread. It returns an empty list when the
     * resolver returns no cursor.
     */
    private fun query(collection: Uri, type: Int, selection: String?, args: Array<String>?): List<MediaStoreFiles> {
        val results = mutableListOf<MediaStoreFiles>()
        val columns = listOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED)
        // Only videos have a DURATION column, so it is added to the projection for them alone.
        val projection = (if (type == MediaStoreFiles.typeVideo) columns + MediaStore.Video.VideoColumns.DURATION else columns).toTypedArray()
        getApplication<Application>().contentResolver.query(
            collection, projection, selection, args, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
            // getColumnIndex gives -1 when the column is absent, as it is for images, and that
            // makes timeInMs null below.
            val durationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                // Rows without a name are skipped: the name's extension decides what the pod is.
                val name = cursor.getString(nameColumn) ?: continue
                results.add(
                    MediaStoreFiles(
                        id = id,
                        type = type,
                        displayName = name,
                        // DATE_ADDED is in seconds.
                        dateAdded = Date(TimeUnit.SECONDS.toMillis(cursor.getLong(dateColumn))),
                        contentUri = ContentUris.withAppendedId(collection, id),
                        timeInMs = if (durationColumn >= 0) cursor.getLong(durationColumn).toFloat() else null,
                    )
                )
            }
        }
        return results
    }

    private companion object {
        const val GIF_MIME = "image/gif"
    }
}
