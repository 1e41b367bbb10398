/*
 * Lists the sticker themes not yet installed and downloads one of them: its zip is streamed into
 * the cache and unzipped into the stickers directory, and each stage is posted as a DownloadState
 * to the event manager, which the fragment's observers read. Byte progress goes through
 * selectedPosition and is measured against maxProgress.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.screen.editor.sticker.StickerThemeLoader.StickerTheme
import com.briribex.android.velderex.utils.FileUtils
import event.EventManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.URL
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

class StickerDownloadViewModel(
    val subscriptionManager: WovBillingRepository,
    private val localStickerRepository: LocalStickerRepository,
    remoteStickerRepo: StickerThemeLoader,
    val eventManager: EventManager<StickerDownloadViewModel.DownloadState> = EventManager()
): ViewModel() {
    /**
     * Written by ThemeFilterFunction each time themeLiveData maps a new list, so it holds the last
     * filtered themes.
     */
    var themes : List<StickerTheme> = emptyList()
    val themeLiveData: LiveData<List<StickerTheme>> = Transformations.map(remoteStickerRepo.themesLiveData, ThemeFilterFunction(this))
    val selectedPosition = MutableLiveData(0)
    val canUse = subscriptionManager.canUseFeatureFlow
    var attempts = 0
    var downloadJob: Job? = null
    var maxProgress = 0

    /**
     * Downloads the theme's zip, reporting the bytes read through selectedPosition, and unzips it
     * into the theme's folder of the stickers directory. Cancelling the job drops what was read.
     */
    suspend fun downloadTheme(theme: StickerTheme) {
        eventManager.post(DownloadState.Loading)
        val zip = File(Config.cacheDir, "${theme.identifier}.zip")
        val themeDir = File(Config.stickersDir, theme.identifier)
        try {
            val connection = URL(theme.zipLink).openConnection()
            // contentLength is -1 when the response gives no length, and that value is what the
            // progress view is given as its maximum.
            maxProgress = connection.contentLength
            connection.getInputStream().use { input ->
                zip.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var read = 0
                    while (true) {
                        // Checked before each read, so cancelling the job stops the loop by
                        // throwing CancellationException between chunks.
                        coroutineContext.ensureActive()
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        read += count
                        // postValue works from a background thread, and values posted faster than
                        // the main thread runs are merged into the last one. For a 20000-byte file
                        // read in full 8192-byte chunks, the counts are 8192, 16384 and 20000.
                        selectedPosition.postValue(read)
                    }
                }
            }
            FileUtils.unZip(zip, themeDir)
            localStickerRepository.refresh()
            // Finished comes before Success, so the loading view is hidden and reset before the
            // observer pops back.
            eventManager.post(DownloadState.Finished)
            eventManager.post(DownloadState.Success(theme.identifier))
        } catch (e: CancellationException) {
            themeDir.deleteRecursively()
            eventManager.post(DownloadState.Finished)
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            themeDir.deleteRecursively()
            // No connection is told to the user; either way the loading view closes.
            if (e is UnknownHostException || e is ConnectException) eventManager.post(DownloadState.NoConnection)
            eventManager.post(DownloadState.Failed)
        } finally {
            // Runs on success, failure and cancellation, so the cached zip is deleted whether or
            // not the download worked.
            zip.delete()
        }
    }

    sealed class DownloadState {
        object Loading: DownloadState()
        object Finished: DownloadState()
        class Success(val successIden: String): DownloadState()
        object NoConnection: DownloadState()
        object Failed: DownloadState()
    }
}
