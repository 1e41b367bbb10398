/*
 * Forwards a see-all click to the adapter's optional callback.
 */
package app.iap

import android.view.View

class SeeAllClickListener2(val adapter: FeatureAdapter2) : View.OnClickListener {
  override fun onClick(v: View?) {
    adapter.onSeeAllClick?.invoke()
  }
}
