/*
 * Supplies the two pages of the main ViewPager2: home at position 0 and the cloud files or promo
 * page at 1.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.briribex.android.velderex.screen.main.CloudFileOrPromoFragment
import com.briribex.android.velderex.screen.home.HomeFragment

class MainPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> HomeFragment()
            // ViewPager2 asks only for positions below getItemCount, so the throw is reached only
            // through a direct call.
            1 -> CloudFileOrPromoFragment()
            else -> throw IndexOutOfBoundsException()
        }
    }

    override fun getItemCount(): Int {
        return 2
    }
}
