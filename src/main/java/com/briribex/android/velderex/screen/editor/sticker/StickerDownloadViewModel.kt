package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.screen.editor.sticker.StickerThemeLoader.StickerTheme
import event.EventManager
import kotlinx.coroutines.Job

class StickerDownloadViewModel(
    private val billingRepository: WovBillingRepository,
    private val localStickerRepository: LocalStickerRepository,
    remoteStickerRepo: StickerThemeLoader,
    val eventManager: EventManager<StickerDownloadViewModel.DownloadState> = EventManager()
): ViewModel() {
    /**
     * ThemeFilterFunction overwrites this on each mapping, and ThemeListObserver searches it for
     * startId.
     */
    var themes : List<StickerTheme> = emptyList()
    /**
     * These are the remote themes minus those already present in the stickers directory.
     */
    val themeLiveData: LiveData<List<StickerTheme>> = Transformations.map(remoteStickerRepo.themesLiveData, ThemeFilterFunction(this))
    val selectedPosition = MutableLiveData(0)
    val canUse = billingRepository.canUseFeatureFlow
    var attempts = 0
    var downloadJob: Job? = null
    /**
     * DownloadProgressObserver uses this as the progress denominator.
     */
    var maxProgress = 0
    sealed class DownloadState {
        object Loading: DownloadState()
        object Finished: DownloadState()
        /**
         * successIden is passed back to the previous screen as "downloadResult".
         */
        class Success(val successIden: String): DownloadState()
        object NoConnection: DownloadState()
        object Failed: DownloadState()
    }
}
