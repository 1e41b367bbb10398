package app.navigation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.WovProjectRepository
import event.EventManager
import kotlinx.coroutines.launch

/**
 * Each view model gets its own event manager unless one is passed in.
 */
class MainViewModel(
    val billingRepo: WovBillingRepository,
    val projectRepo: WovProjectRepository,
    val prefRepo: WovPrefRepository,
    val eventManager: EventManager<MainEvent> = EventManager()
) : ViewModel() {

    /**
     * Starts at 0, the project list page in MainPagerAdapter.
     */
    var pageIndex = MutableLiveData(0)

    sealed class MainEvent {
        object ShowTutorialEvent : MainEvent()
    }

    val isFirstOpen = prefRepo.tutorialAppFlow

    /**
     * Sent from viewModelScope, so a send still pending is cancelled when the view model is
     * cleared. The first-open flag is cleared before the event goes out, so the tutorial shows on
     * the first launch only.
     */
    fun sendShowTutorial() {
        viewModelScope.launch {
            prefRepo.setIsFirstOpenToFalse()
            eventManager.send(MainEvent.ShowTutorialEvent)
        }
    }

}
