/*
 * Moves the main pager to the observed page index; binding must be non-null, or the !! throws.
 */
package app.navigation

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.main.MainFragment

class MainViewPagerObserver<T>(val fragment: MainFragment) : Observer<T> {
    override fun onChanged(index: T) {
        fragment.binding!!.mainViewpager.setCurrentItem(index as Int)
    }
}
