/*
 * Dismisses the offer on a Hide event; every event, whatever its kind, is then passed to consume
 * on the view model's event manager.
 */
package app.iap

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.iap.IapCampaignFragment
import iap.IapCampaignViewModel

/**
 * A finished purchase closes the offer.
 */
class CampaignEventObserver(private val fragment: IapCampaignFragment) : Observer<IapCampaignViewModel.CampaignEvent> {
  override fun onChanged(event: IapCampaignViewModel.CampaignEvent) {
    if (event == IapCampaignViewModel.CampaignEvent.Hide) {
      fragment.dismiss()
    }
    fragment.viewModel.events.consume(event)
  }
}
