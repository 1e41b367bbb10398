/*
 * Supplies the two main tabs to a ViewPager: the home page at position 0 and the cloud-or-promo
 * page at position 1. It reuses a fragment that the FragmentManager already holds under the tag
 * for that position, and creates one otherwise.
 */
package com.briribex.android.velderex.screen.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.briribex.android.velderex.screen.home.HomeFragment

class MainViewPager(
        private val fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Must match the size of TAGS and the cases in createFragment, or getItem throws.
     */
    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        // The index of TAGS must line up with the positions in createFragment.
        val fragment: Fragment? = fragmentManager.findFragmentByTag(TAGS[position])
        return if (fragment == null) {
            createFragment(position)
        } else {
            fragment
        }
    }

    private fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> HomeFragment()
            1 -> CloudFileOrPromoFragment()
            else -> {
                // Thrown for any position other than 0 or 1.
                throw IllegalArgumentException()
            }
        }
    }

    companion object {
        private const val TAG_HOME_FRAGMENT = "tagHomeFragment"
        private const val TAG_CLOUD_OR_IAP_FRAGMENT = "tagCloudOrIapFragment"
        private val TAGS = arrayOf(
                TAG_HOME_FRAGMENT,
                TAG_CLOUD_OR_IAP_FRAGMENT,
        )
    }
}
