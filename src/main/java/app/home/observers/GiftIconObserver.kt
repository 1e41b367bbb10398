/*
 * Picks the home screen's special-plan icon from the observed flag: true shows the gift drawable,
 * false the special-plan drawable, and a null value throws.
 */
package app.home.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.home.HomeFragment

class GiftIconObserver(val fragment: HomeFragment) : Observer<Boolean?>{
    override fun onChanged(isLimitPlan: Boolean?) {
        val iconRes = if (isLimitPlan!!) R.drawable.ic_iap_gift
        else R.drawable.ic_iap_specialplan
        fragment.binding!!.homeIvSpecialPlan.setImageResource(iconRes)
    }
}
