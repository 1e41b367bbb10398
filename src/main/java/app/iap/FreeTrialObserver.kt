package app.iap

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.iap.IapC365Fragment

/**
 * The action text tells a free trial or the active subscription: checking the plan again rebuilds
 * it and the plan labels.
 */
class FreeTrialObserver(private val fragment: IapC365Fragment) : Observer<Boolean> {
  override fun onChanged(hasSubscribed: Boolean) {
    val group = fragment.binding?.iapC365Radiogroup ?: return
    val checked = group.checkedRadioButtonId
    group.clearCheck()
    group.check(if (checked != -1) checked else R.id.iap_c365_radio_annual)
  }
}
