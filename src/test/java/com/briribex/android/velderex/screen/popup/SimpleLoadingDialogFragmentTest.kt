/*
 * Checks that SimpleLoadingDialogFragment.showLoading adds at most one loading dialog to a
 * fragment manager, however often it is called, and that dismissLoading removes it again.
 */
package com.briribex.android.velderex.screen.popup

import androidx.fragment.app.FragmentActivity
import com.briribex.android.velderex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SimpleLoadingDialogFragmentTest {
    @Test
    fun loadingShowsOnceHoweverOftenAskedAndGoesOnDismiss() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val manager = activity.supportFragmentManager

        SimpleLoadingDialogFragment.showLoading(manager)
        // Running the pending transactions after each call means the second showLoading already
        // sees the first dialog added.
        manager.executePendingTransactions()
        SimpleLoadingDialogFragment.showLoading(manager)
        manager.executePendingTransactions()

        val shown = manager.fragments.filterIsInstance<SimpleLoadingDialogFragment>()
        assertEquals(1, shown.size)
        assertTrue(shown.single().dialog!!.isShowing)

        SimpleLoadingDialogFragment.dismissLoading(manager)
        manager.executePendingTransactions()
        // The dismissal can post more work to the main looper; idling it lets the fragment leave
        // before the tag lookup.
        ShadowLooper.idleMainLooper()
        assertNull(manager.findFragmentByTag("tagSimpleLoadingDialog"))
    }
}
