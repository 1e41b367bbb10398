/*
 * Exposes cloudFileManager's events as LiveData and, when constructed, sets
 * CloudInitializer.enabled to true and starts collecting billingRepository's purchase-success
 * flow. Collection runs in viewModelScope, so it is cancelled when the view model is cleared. The
 * other constructor values are only kept as properties.
 */
package app.wov

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.model.cloudservice.CloudFileManager
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CloudSyncViewModel(
        billingRepository: WovBillingRepository,
        val cloudFileManager: CloudFileManager,
        val cloudUser: KdanCloudUser,
        val prefRepository: WovPrefRepository,
        val projectRepository: WovProjectRepository,
        val eventManager: EventManager<Event> = EventManager()
) : ViewModel() {

    /**
     * Idle is the only case; eventManager is typed by this class.
     */
    sealed class Event {
        object Idle : Event()
    }

    /**
     * Refers to the manager's own LiveData, read once at construction.
     */
    val eventLiveData: LiveData<CloudFileManager.CloudEvent> = cloudFileManager.eventLiveData

    init {
        // Set on every construction of this view model and not reset here.
        CloudInitializer.enabled.value = true

        // Purchase results are collected for as long as this view model lives
        billingRepository
            .onPurchaseSucFlow
            .onEach { }
            .launchIn(viewModelScope)
    }
}
