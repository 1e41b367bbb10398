/*
 * Fills in the app-specific parts of BackToSchoolDialogFragment and handles its button callbacks.
 * The base class receives the app type, two strings and a Boolean flow from the injected
 * WovBillingRepository as its loading state. The purchase itself goes through the view model's own
 * billingRepository. View model events are handled by BackToSchoolStateObserver, bound to the view
 * lifecycle. The get button checks Play services and connectivity first, showing a snackbar and
 * stopping on each failure. The secondary action opens IapC365Fragment as a child dialog.
 */
package com.briribex.android.velderex.screen.iap

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import analytics2.EventBroadcaster
import app.dialog.AppHelper
import app.iap.BackToSchoolStateObserver
import app.iap.BackToSchoolViewModel
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.cloud.KdanProduct
import com.briribex.common.screen.BackToSchoolDialogFragment
import kotlinx.coroutines.flow.Flow
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class WovBackToSchoolDialogFragment : BackToSchoolDialogFragment() {

    val viewModel: BackToSchoolViewModel by viewModel()
    private val billingRepository: WovBillingRepository by inject()

    override fun getAppType(): BackToSchoolDialogFragment.AppType = BackToSchoolDialogFragment.AppType.WO

    override fun getInfoArgument(): String = getString(R.string.b2s_c365_and_pro)

    override fun getBodyArgument(): String = getString(R.string.b2s_wov_android)

    /**
     * The injected repository's purchase flag is handed to the base class as the loading state.
     */
    override fun getLoadingState(): Flow<Boolean> = billingRepository.hasPurchaseVeldeRexProWithoutCloudFlow

    override fun onCloseRequested() = dismiss()

    override fun onCancelClicked() = dismiss()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so events
        // never reach a dead view.
        viewModel.eventManager.eventLiveData.observe(viewLifecycleOwner, BackToSchoolStateObserver(this))
    }

    override fun onGetClicked() {
        // With no attached activity the click does nothing.
        activity?.also { activity ->
            if (!AppHelper.isPlayServicesAvailable(activity)) {
                AppHelper.showSnackbar(context, view, R.color.colorText,
                        getString(R.string.app_not_installed, "Google Play")
                )
                return
            }
            // Stays false when the service or active network info is null or any exception is
            // thrown, so those cases get the no-connection snackbar.
            var isNetworkConnected = false
            try {
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val netInfo: NetworkInfo? = cm?.activeNetworkInfo
                if (netInfo != null) {
                    isNetworkConnected = netInfo.isConnected
                }
            } catch (ignore: Exception) {
                // any failure is treated as no connection
            }

            if (!isNetworkConnected) {
                AppHelper.showSnackbar(context, view, R.color.colorText, getString(R.string.no_connection))
                return
            }

            val product = KdanProduct.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE
            val repository = viewModel.billingRepository
            repository.feature = null
            // Returns whether the purchase flow could be started; only a false result is handled
            // here, with an error snackbar.
            val startPurchase = repository.startPurchasingFlow(activity, product.productId)

            if (!startPurchase) {
                AppHelper.showSnackbar(context, view, R.color.colorRecord, R.string.error)
            }
        }
    }

    override fun onSecondaryAction() {
        val fragmentTag = "tagIapC365"
        val manager = childFragmentManager
        // A fragment with this tag already present means the sheet is showing, so a second tap
        // neither logs nor stacks another one.
        if (manager.findFragmentByTag(fragmentTag) != null) return

        EventBroadcaster.instance.dispatchEvent("Subs_Btn_Upgrd", Bundle().apply {
            putString("Enter", "promotion")
        })

        // The "promotion" event path is passed as an argument before show so the sheet can read it
        // when created.
        IapC365Fragment().also {
            it.arguments = Bundle().apply {
                putString("keyEventPath", "promotion")
            }
        }.show(manager, fragmentTag)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
