/*
 * Backs the Pro subscription screen. It relays purchase callbacks from WovBillingRepository as
 * one-shot events, starts the monthly, quarterly and annual subscription flows, and formats store
 * prices for display. The purchase listener is added in init and removed in onCleared, so the
 * repository holds it only while the view model lives. The screen observes getEventLiveData and
 * reports each handled event back through onEventConsumed.
 */
package com.briribex.android.velderex.screen.iap

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventBroadcaster
import event.EventManager
import java.util.Currency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent

class IapWoProViewModel(
    application: Application,
    internal val wovBillingRep: WovBillingRepository,
    internal val kdanCloudUser: KdanCloudUser,
    private val eventManager: EventManager<Event> = EventManager()
) : AndroidViewModel(application), KoinComponent, EventBroadcaster<IapWoProViewModel.Event> {
    enum class Event {
        ON_PURCHASED,
        ON_LOADING_START, ON_LOADING_END
    }

    var checkedId = 0


    /**
     * Kept in a field so that onCleared can remove the same lambda instance that init registered.
     * The string argument is ignored.
     */
    private val onPurchased: (String) -> Unit = { send(Event.ON_PURCHASED) }

    init {
        wovBillingRep.onPurchased.add(onPurchased)
    }

    /**
     * The first number is the view type the pager adapter switches on: 0 for the landing page with
     * its see-all link, and 1 for a feature page. The list holds one landing page followed by two
     * feature pages.
     */
    val iapWoProItems: ArrayList<IapItem> = arrayListOf(
        IapItem(
            0,
            R.string.iap_wopro_landing,
            R.drawable.img_iap_wopro_landing,
        ),

        IapItem(
            1,
            R.string.iap_wopro_feature_1,
            R.drawable.img_iap_wopro_feature_1,
        ),

        IapItem(
            1,
            R.string.iap_wopro_feature_2,
            R.drawable.img_iap_wopro_feature_2,
        )
    )

    override fun getEventLiveData() = eventManager.eventLiveData

    override fun onEventConsumed(data: Event) = eventManager.onEventConsumed(data)

    internal fun send(data: Event) {
        eventManager.send(data)
    }

    val hasSubscribedWovProLiveData: LiveData<Boolean> = wovBillingRep.hasSubscribedWovProLiveData

    val userLogin
        get() = kdanCloudUser.isLogin()

    fun subscribeProMonth(activity: Activity, path: String): Boolean {
        return wovBillingRep.subscribeProMonthly(activity, path)
    }

    fun subscribeProQuarter(activity: Activity, path: String): Boolean {
        return wovBillingRep.subscribeProQuarterly(activity, path)
    }

    fun subscribeProAnnual(activity: Activity, path: String): Boolean {
        return wovBillingRep.subscribeProAnnual(activity, path)
    }

    fun getMonthlyPrice(): String? {
        return wovBillingRep.getPrice(WovBillingRepository.IabProduct.WO_PRO_MONTHLY.skuName)
    }

    fun getQuarterlyPrice(): String? {
        return wovBillingRep.getPrice(WovBillingRepository.IabProduct.WO_PRO_QUARTERLY.skuName)
    }

    @SuppressLint("DefaultLocale")
    fun getQuarterlyPriceDivided(): String? {
        // Derives a per-month price by dividing the micros by three months times one million, so
        // 30_000_000 micros gives 10.00. The result is null when either the micros amount or the
        // currency code is missing.
        val quarterly = wovBillingRep.getPriceAmountMicros(WovBillingRepository.IabProduct.WO_PRO_QUARTERLY.skuName)
        if (quarterly != null) {
            return wovBillingRep.getCurrencyCode(WovBillingRepository.IabProduct.WO_PRO_QUARTERLY.skuName)?.let {
                Currency.getInstance(it).symbol +
                        String.format("%.2f", quarterly / 3_000_000f)
            }
        }

        return null
    }

    fun getAnnualPrice(): String? {
        return wovBillingRep.getPrice(WovBillingRepository.IabProduct.WO_PRO_ANNUAL.skuName)
    }

    @SuppressLint("DefaultLocale")
    fun getAnnualPriceDivided(): String? {
        // Uses the same derivation over twelve months, so 59_880_000 micros divided by 12_000_000
        // gives 4.99, prefixed with the symbol for the currency code.
        val annual = wovBillingRep.getPriceAmountMicros(WovBillingRepository.IabProduct.WO_PRO_ANNUAL.skuName)
        if (annual != null) {
            return wovBillingRep.getCurrencyCode(WovBillingRepository.IabProduct.WO_PRO_ANNUAL.skuName)?.let {
                Currency.getInstance(it).symbol +
                        String.format("%.2f", annual / 12_000_000f)
            }
        }

        return null
    }

    fun needShowRateAftSub(): Boolean {
        // Show the rating popup only the first time; the time of that first showing is stored
        with(getApplication<Application>().getSharedPreferences("KEY_RATE_PROMO_POPUP", 0)) {
            // A zero read means the key was never written. Storing a nonzero time here is what
            // sends every later call to the false branch.
            val time = getLong("KEY_RATE_PROMO_TIME_AFT_SUB", 0L)
            val timeNow = System.currentTimeMillis()

            if (time == 0L) {
                with(edit()) {
                    putLong("KEY_RATE_PROMO_TIME_AFT_SUB", timeNow)
                    apply()
                }
                return true
            }
        }

        return false
    }

    fun restorePurchase() { // Refresh subscription status
        // The scope runs on the main thread, so both events are sent from there while the two
        // refreshes run on the IO dispatcher.
        viewModelScope.launch {
            send(Event.ON_LOADING_START)
            withContext(Dispatchers.IO) {
                kdanCloudUser.refreshMemberPrivateInfo()
                wovBillingRep.fetchSubscriptionFromGooglePlayAndCloudAsync()
            }

            // Keeps the loading state up for 600 ms after the IO block returns, before the end
            // event is sent.
            delay(600L)
            send(Event.ON_LOADING_END)
        }
    }

    override fun onCleared() {
        // Unregisters the same listener instance so the repository stops calling send on a cleared
        // view model.
        wovBillingRep.onPurchased.remove(onPurchased)
        super.onCleared()
    }
}
