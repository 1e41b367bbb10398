/*
 * Exposes the billing repository's hasSubscribedC365OrWovPro flag as hasSubscribed, read anew on
 * each access from a repository that Koin injects lazily on first use.
 */
package com.briribex.android.velderex.screen.iap

import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.iap.WovBillingRepository
import org.koin.core.KoinComponent
import org.koin.core.inject

class CloudPromoViewModel : ViewModel(), KoinComponent {
    val wovBillingRepo: WovBillingRepository by inject()

    val hasSubscribed: Boolean
        get() = wovBillingRepo.hasSubscribedC365OrWovPro
}
