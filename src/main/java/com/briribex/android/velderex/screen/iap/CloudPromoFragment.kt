/*
 * Shows a two-page swipeable cloud promotion with a row of dot tabs, a sign-in link and a sign-up
 * button. The pager and the dots drive each other through two listeners: a swipe selects the
 * matching dot, and a dot tap scrolls the pager. Both the pager and the dots have a third, empty
 * entry. Reaching it from either side opens the login screen and snaps back to the second page.
 * The binding is set in onCreateView and cleared in onDestroyView, where both listeners are
 * detached first.
 */
package com.briribex.android.velderex.screen.iap

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import app.iap.BillingViewModel
import analytics2.EventBroadcaster
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentCloudPromoBinding
import com.briribex.android.velderex.screen.account.WovLoginActivity
import com.briribex.android.velderex.screen.account.WovSignUpActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.util.toClickSpannable
import app.ui.util.toStyledSpannable

/**
 * This fragment shows the cloud promotion, including the pages to guide user to sign-up / sign-in.
 */
class CloudPromoFragment : Fragment() {

    private var binding: FragmentCloudPromoBinding? = null
    private val viewModel: BillingViewModel by viewModel()

    /**
     * Turns a dot tap into a pager scroll, except for tab 2. Selecting tab 1 there calls this
     * listener again with position 1, which moves the pager to page 1 before login opens.
     */
    private val tabListener = object : OnTabSelectedListener {
        override fun onTabSelected(tab: Tab?) {
            if (tab != null) {
                if (tab.position == 2) {
                    binding!!.cloudPromoTabDots.selectTab(binding!!.cloudPromoTabDots.getTabAt(1), true)
                    startActivity(Intent(context, WovLoginActivity::class.java))
                } else {
                    binding!!.cloudPromoViewpager.setCurrentItem(tab.position, true)
                }
            }
        }

        override fun onTabReselected(tab: Tab?) {}

        // Nothing to do for the tab being left: the pager follows the tab selected. (Moving it back
        // to the page being left would select that tab again, and so on forever.)
        override fun onTabUnselected(tab: Tab?) {}
    }

    /**
     * Mirrors a swipe onto the dots. Landing on page 2 sets the pager back to 1, which calls this
     * callback again with 1 and selects dot 1, so the empty page never stays on screen.
     */
    private val pageChangeListener = object : OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position == 2) {
                // do not show the third item
                binding!!.cloudPromoViewpager.currentItem = 1
                startActivity(Intent(context, WovLoginActivity::class.java))
            } else {
                binding!!.cloudPromoTabDots.selectTab(binding!!.cloudPromoTabDots.getTabAt(position), true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentCloudPromoBinding.inflate(inflater, container, false).also {
            binding = it
        }.root

    override fun onDestroyView() {
        // Listeners are removed while the binding is still set, because both callbacks dereference
        // it with !! and it is nulled right after.
        binding!!.cloudPromoTabDots.removeOnTabSelectedListener(tabListener)
        binding!!.cloudPromoViewpager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.cloudPromoTvSignIn.let { signIn ->
            val alreadyHaveAccount = getString(R.string.already_have_account)
            val login = getString(R.string.login)

            // Needed so the span built by toClickSpannable below can receive taps; without a link
            // movement method the appended login text does not react.
            signIn.movementMethod = LinkMovementMethod.getInstance()
            signIn.append(alreadyHaveAccount.toStyledSpannable("#ececec"))
            signIn.append(" ")
            signIn.append(
                login.toClickSpannable(
                    "#78dbff",
                    Typeface.BOLD
                ) {
                    signIn.context.also { context ->
                        startActivity(Intent(context, WovLoginActivity::class.java))
                    }
                }
            )
        }

        binding!!.cloudPromoBtnSignUp.setOnClickListener {
            val isSubscribed = viewModel.billingRepo.isSubscribed()
            // The event name depends on whether billing reports a subscription at the moment of
            // the tap.
            val logEventName = if (isSubscribed) "Signup_Aft_Subsid" else "Signup_Bfr_Subsid"
            // Names the parameter after the visible page. Page 2 never stays current because
            // onPageSelected moves back to 1, so the else branch only falls back to the first
            // page's key.
            val logEventParamName = when (binding!!.cloudPromoViewpager.currentItem) {
                0 -> "KC_P1"
                1 -> "KC_P2"
                else -> "KC_P1"
            }
            val bundle = Bundle().apply {
                putString(logEventParamName, "Enter")
            }
            EventBroadcaster.instance.dispatchEvent(logEventName, bundle)

            Intent(context, WovSignUpActivity::class.java).apply {
                // The sign-up screen receives the same page key that was just logged, under
                // log_event_path.
                putExtra("log_event_path", logEventParamName)
                startActivity(this)
            }
        }

        binding!!.cloudPromoViewpager.let { viewpager ->
            viewpager.adapter = CloudPromoRecyclerViewAdapter(
                arrayListOf(
                    Item(
                        R.string.iap_kdancloud_feature_1_title,
                        R.string.iap_kdancloud_feature_1_des,
                        "iap_kdancloud_feature_1.json"
                    ),
                    Item(
                        R.string.iap_kdancloud_feature_2_title,
                        R.string.iap_kdancloud_feature_2_des,
                        "iap_kdancloud_feature_2.json"
                    ),
                    // Below are placeholders
                    Item(0, 0, null)
                )
            )
            viewpager.registerOnPageChangeCallback(pageChangeListener)
        }

        // set up dots as tab indicators
        for (i in 0..2) {
            binding!!.cloudPromoTabDots.let { tabs ->
                tabs.newTab().let {
                    // Only the first dot added is selected. The tab listener is attached after
                    // this loop, so this initial selection neither scrolls the pager nor opens
                    // login.
                    tabs.addTab(it, tabs.tabCount == 0)
                }
            }
        }
        binding!!.cloudPromoTabDots.addOnTabSelectedListener(tabListener)
    }

    /**
     * Describes one pager page: two string resources and a JSON file name. All three are nullable
     * so the trailing empty page can be built with 0, 0 and null.
     */
    data class Item(@StringRes val title: Int?, @StringRes val des: Int?, val jsonFile: String?)
}
