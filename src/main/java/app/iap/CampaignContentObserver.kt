package app.iap

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.remoteconfig.CampaignConfig
import com.briribex.android.velderex.screen.iap.IapCampaignFragment
import com.bumptech.glide.Glide

/**
 * Fills the offer from the campaign of the remote config, in the device's language. Without a
 * campaign the layout's own text stays.
 */
class CampaignContentObserver(private val fragment: IapCampaignFragment) : Observer<CampaignConfig?> {
  override fun onChanged(config: CampaignConfig?) {
    config ?: return
    config.titleValue?.let { fragment.titleTextView.text = it }
    config.contentValue?.let { fragment.bodyTextView.text = it }
    config.btnTextValue?.let { fragment.getBtnTextView.text = it }
    config.imgUrlValue?.let {
      fragment.coverPlaceholder.visibility = View.GONE
      Glide.with(fragment).load(it).into(fragment.coverIv)
    }
  }
}
