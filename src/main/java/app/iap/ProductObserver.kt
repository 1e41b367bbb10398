/*
 * Redraws the fragment's subscribe button whenever the product changes, using the current
 * subscribed state; the product itself is unused.
 */
package app.iap

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.iap.IapWoProFragment
import com.briribex.cloud.KdanProduct

class ProductObserver(private val fragment: IapWoProFragment) : Observer<KdanProduct?> {
  
  override fun onChanged(product: KdanProduct?) {
    IapWoProFragment.updateSubscribeButton(fragment, fragment.viewModel.subscribedState.value)
  }
}
