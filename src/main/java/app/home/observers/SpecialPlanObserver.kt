/*
 * Hides the home special-plan icon when the special plan can be used and shows it otherwise; a
 * null value throws.
 */
package app.home.observers

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.home.HomeFragment

class SpecialPlanObserver(val fragment: HomeFragment) : Observer<Boolean?> {
    override fun onChanged(canUseSpecialPlan: Boolean?) {
        fragment.binding!!.homeIvSpecialPlan.visibility = if (canUseSpecialPlan!!) View.GONE else View.VISIBLE
    }
}
