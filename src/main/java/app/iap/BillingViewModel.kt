package app.iap

import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.iap.WovBillingRepository

/**
 * The cloud promo page asks it whether the user has subscribed.
 */
class BillingViewModel(billingRepository: WovBillingRepository) : ViewModel() {
    val billingRepo = billingRepository
}
