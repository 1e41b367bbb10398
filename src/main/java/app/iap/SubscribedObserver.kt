/*
 * Redraws the fragment's subscribe button with each observed subscribed value.
 */
package app.iap

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.iap.IapWoProFragment

class SubscribedObserver(private val fragment: IapWoProFragment) : Observer<Boolean> {
  override fun onChanged(subscribed: Boolean) {
    IapWoProFragment.updateSubscribeButton(fragment, subscribed)
  }
}
