/*
 * Tapping the linked text opens the C365 plans in the campaign fragment's child fragment manager,
 * passing promotion.
 */
package app.iap

import android.text.style.ClickableSpan
import android.view.View
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.android.velderex.screen.iap.IapCampaignFragment

/**
 * The offer's link to the subscription plans.
 */
class UpgradeSpan(private val fragment: IapCampaignFragment) : ClickableSpan() {
  override fun onClick(widget: View) {
    IapC365Fragment.show(fragment.childFragmentManager, "promotion")
  }
}
