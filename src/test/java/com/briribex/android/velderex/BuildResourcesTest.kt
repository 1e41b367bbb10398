/*
 * Inflates the main fragment's layout through its generated view binding. It checks that the
 * binding's views carry the generated R ids and that mainNavigationFake sits directly under the
 * root.
 */
package com.briribex.android.velderex

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.briribex.android.velderex.databinding.FragmentMainBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildResourcesTest {
    @Test
    fun layoutInflatesThroughGeneratedRAndViewBinding() {
        // The wrapper makes inflation resolve attributes from AppTheme rather than from the bare
        // application context.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = FragmentMainBinding.inflate(LayoutInflater.from(context))
        assertEquals(R.id.main_viewpager, binding.mainViewpager.id)
        assertEquals(R.id.main_navigation, binding.mainNavigation.id)
        assertEquals(binding.root, binding.mainNavigationFake.parent)
    }
}
