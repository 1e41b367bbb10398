/*
 * Maps the product to a radio button: the monthly and quarterly C365 plans pick their own buttons,
 * and any other value, null included, picks the annual one. Nothing happens while the fragment has
 * no binding.
 */
package app.iap

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.cloud.KdanProduct

/**
 * Checks the plan the user subscribes to, or the annual plan.
 */
class AnnualSelectObserver(private val fragment: IapC365Fragment) : Observer<KdanProduct?> {
  override fun onChanged(product: KdanProduct?) {
    val group = fragment.binding?.iapC365Radiogroup ?: return
    group.check(
      when (product) {
        KdanProduct.ALL_ACCESS_PACK_MONTH_WOV -> R.id.iap_c365_radio_month
        KdanProduct.ALL_ACCESS_PACK_QUARTER_WOV -> R.id.iap_c365_radio_quarter
        else -> R.id.iap_c365_radio_annual
      }
    )
  }
}
