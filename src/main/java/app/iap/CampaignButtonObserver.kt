package app.iap

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.iap.IapCampaignFragment

/**
 * The get button is off once the permanent licence is owned.
 */
class CampaignButtonObserver(private val fragment: IapCampaignFragment) : Observer<Boolean> {
  override fun onChanged(hasPurchase: Boolean) {
    fragment.getBtn.isClickable = !hasPurchase
    fragment.getBtn.alpha = if (hasPurchase) 0.4f else 1f
  }
}
