/*
 * Shows a full-screen subscription dialog that lists monthly, quarterly and yearly plans, pages
 * through feature cards and starts a purchase through the view model's billing repository.
 * onViewCreated wires everything up. Prices come from the repository, with fixed text as a
 * fallback. The subscribe button checks Play services, connectivity and the chosen plan before
 * starting the flow. Three observers pass billing events, subscription state and the subscribed
 * product back into the fragment. updateSubscribeButton redraws the button from a subscription
 * flag and the view model's current product, and the view binding exists only between onCreateView
 * and onDestroyView.
 */
package com.briribex.android.velderex.screen.iap

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.asLiveData
import com.google.android.material.tabs.TabLayoutMediator
import com.briribex.android.velderex.R
import app.dialog.AppHelper
import app.iap.FeatureAdapter2
import app.iap.IapStateObserver
import app.iap.IapWoProViewModel
import app.iap.ProductObserver
import app.iap.SubscribedObserver
import app.ui.util.toClickSpannable
import app.ui.util.toStyledSpannable
import com.briribex.android.velderex.databinding.FragmentIapWoproBinding
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.cloud.KdanProduct
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Currency

class IapWoProFragment : BaseFullScreenDialogFragment() {

    companion object {
        private const val TAG = "tagIapWoPro"
        private const val KEY_EVENT_PATH = "keyEventPath"

        /**
         * Does nothing if a fragment with this tag is already attached, so repeated calls don't
         * stack dialogs; the event path is kept in the arguments so it survives recreation and is
         * read again in onViewCreated.
         */
        fun show(fragmentManager: FragmentManager, eventPath: String) {
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            with(IapWoProFragment()) {
                arguments = Bundle().apply { putString(KEY_EVENT_PATH, eventPath) }
                show(fragmentManager, TAG)
            }
        }

        /**
         * Builds the button's two-line label and touches the binding, so it must run only while
         * the view exists. When subscribed, the button is disabled and dimmed to 0.4 alpha, and
         * the second line names the active plan from the view model's current product. A product
         * outside the three plans, or no subscription, shows the offer line instead.
         */
        @JvmStatic
        fun updateSubscribeButton(fragment: IapWoProFragment, isSubscribed: Boolean) {
            fragment.binding.also {
                // Cleared first because the label is built by appending; without this, each call
                // would add more lines to the old text.
                it.iapWoproTvFreeTrial.text = ""
                it.iapWoproTvFreeTrial.isEnabled = isSubscribed.not()
                it.iapWoproTvFreeTrial.alpha = if (isSubscribed) 0.4f else 1f
                val textStringId = if (isSubscribed) R.string.active_subscription else R.string.subscribe_upper
                val detailStringId = if (isSubscribed) {
                    when (fragment.viewModel.subscribedProduct.value) {
                        KdanProduct.WOV_PRO_YEAR -> R.string.current_subs_annual
                        KdanProduct.WOV_PRO_QUARTER -> R.string.current_subs_quarterly
                        KdanProduct.WOV_PRO_MONTH -> R.string.current_subs_monthly
                        else -> R.string.subscribe_30_off
                    }
                } else {
                    R.string.subscribe_30_off
                }
                fragment.getString(textStringId).toStyledSpannable("#DEFFFFFF", 16f, Typeface.BOLD).also { text -> it.iapWoproTvFreeTrial.append(text) }
                it.iapWoproTvFreeTrial.append("\n")
                fragment.getString(detailStringId).toStyledSpannable("#DEFFFFFF", 14f).also { text -> it.iapWoproTvFreeTrial.append(text) }
            }
        }
    }

    val viewModel: IapWoProViewModel by viewModel()

    private var _binding: FragmentIapWoproBinding? = null

    /**
     * Throws if used before onCreateView or after onDestroyView, so callbacks that reach the
     * binding must run inside the view lifecycle.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = createFullScreenDialog(savedInstanceState, R.style.RightDialogAnimation)

    /**
     * Inflates the layout and keeps its binding for the getter above.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = LayoutInflater.from(context).inflate(R.layout.fragment_iap_wopro, null, false).also { _binding = FragmentIapWoproBinding.bind(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val eventPath = arguments?.getString(KEY_EVENT_PATH) ?: ""
        val viewPager = binding.iapWoproViewpager
        // Tapping a feature card opens the all-features dialog in the child fragment manager,
        // unless one with that tag is already there.
        val viewPager2Adapter = FeatureAdapter2(viewModel.features) {
            with(childFragmentManager) {
                findFragmentByTag("tagIapWoProAllFeature") ?: IapWoProAllFeatureFragment().show(this, "tagIapWoProAllFeature")
            }
        }
        viewPager.adapter = viewPager2Adapter

        val tabLayoutMediator = TabLayoutMediator(binding.iapWoproTabDots, viewPager) { tab, _ ->
            viewPager.setCurrentItem(tab.position, true)
        }

        // Attaching links the dot tabs to the pager, giving one dot per page.
        tabLayoutMediator.attach()

        // Uses the localized price strings from the repository; when a price isn't available, the
        // fixed USD text is shown instead.
        val monthlyPrice = viewModel.billingRepository.getPrice(KdanProduct.WOV_PRO_MONTH.productId) ?: "USD 4.99"
        // For the quarterly per-month value below, micros are millionths of a currency unit, so
        // dividing by 3e6 gives one month: 10,990,000 micros gives "3.66" after the currency
        // symbol. Both the amount and the currency code must be present, or the fallback is used.
        // The format follows the default locale, so the decimal mark may be a comma.
        val quarterPrice = viewModel.billingRepository.getPrice(KdanProduct.WOV_PRO_QUARTER.productId) ?: "USD 10.99"
        // Per-month price derived from the quarterly amount in micros
        val quarterlyPriceBase = viewModel.billingRepository.getPriceAmountMicros(KdanProduct.WOV_PRO_QUARTER.productId)?.let { micros ->
            viewModel.billingRepository.getCurrencyCode(KdanProduct.WOV_PRO_QUARTER.productId)?.let { currencyCode ->
                "${Currency.getInstance(currencyCode).symbol}${String.format("%.2f", micros / 3e6f)}"
            }
        } ?: "USD 3.66"
        // The per-month annual value divides by 1.2e7, which is twelve months of one million
        // micros: 29,990,000 micros gives 2.49917, formatted as "2.50".
        val annualPrice = viewModel.billingRepository.getPrice(KdanProduct.WOV_PRO_YEAR.productId) ?: "USD 29.99"
        // Per-month price derived from the annual amount in micros
        val annualPriceBase = viewModel.billingRepository.getPriceAmountMicros(KdanProduct.WOV_PRO_YEAR.productId)?.let { micros ->
            viewModel.billingRepository.getCurrencyCode(KdanProduct.WOV_PRO_YEAR.productId)?.let { currencyCode ->
                "${Currency.getInstance(currencyCode).symbol}${String.format("%.2f", micros / 1.2e7f)}"
            }
        } ?: "USD 2.49"

        // The month label replaces its text. The quarter and annual lines are appended to the text
        // the layout gives those buttons: a bold per-month line over a dimmer total.
        binding.iapWoproRadioMonth.text = getString(R.string.iap_wopro_fee_month, monthlyPrice)
        getString(R.string.iap_wopro_fee_quarter, quarterlyPriceBase).toStyledSpannable("#DEFFFFFF", 16f, style = Typeface.BOLD).also { text -> binding.iapWoproRadioQuarter.append(text) }
        binding.iapWoproRadioQuarter.append("\n")
        getString(R.string.iap_wopro_fee_quarter_des, quarterPrice).toStyledSpannable("#99FFFFFF", 14f).also { text -> binding.iapWoproRadioQuarter.append(text) }
        getString(R.string.iap_wopro_fee_annual, annualPriceBase).toStyledSpannable("#DEFFFFFF", 16f, style = Typeface.BOLD).also { text -> binding.iapWoproRadioAnnual.append(text) }
        binding.iapWoproRadioAnnual.append("\n")
        getString(R.string.iap_wopro_fee_annual_des, annualPrice).toStyledSpannable("#99FFFFFF", 14f).also { text -> binding.iapWoproRadioAnnual.append(text) }

        // Checks run in order (Play services, then network, then the selected plan), and each
        // failure stops the click before any purchase starts.
        binding.iapWoproTvFreeTrial.setOnClickListener {
            activity?.let {
                if (AppHelper.isPlayServicesAvailable(it).not()) {
                    AppHelper.showSnackbar(context, view, R.color.colorText, getString(R.string.app_not_installed, "Google Play"))
                    return@setOnClickListener
                }

                // A missing connectivity service, no active network or any exception from the
                // lookup all count as offline.
                val isNetwork = try {
                    ((it.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected ?: false)
                } catch (e: Exception) {
                    false
                }
                if (isNetwork.not()) {
                    AppHelper.showSnackbar(context, view, R.color.colorText, getString(R.string.no_connection))
                    return@setOnClickListener
                }

                // If no radio button is checked, the click returns without a message.
                val isStarted = when (binding.iapWoproRadiogroup.checkedRadioButtonId) {
                    binding.iapWoproRadioAnnual.id -> it.startPurchasingFlow(KdanProduct.WOV_PRO_YEAR.productId, eventPath)
                    binding.iapWoproRadioQuarter.id -> it.startPurchasingFlow(KdanProduct.WOV_PRO_QUARTER.productId, eventPath)
                    binding.iapWoproRadioMonth.id -> it.startPurchasingFlow(KdanProduct.WOV_PRO_MONTH.productId, eventPath)
                    else -> return@setOnClickListener
                }
                // The failure snackbar is anchored on the annual button, whatever plan was chosen.
                if (isStarted.not()) {
                    AppHelper.showSnackbar(context, binding.iapWoproRadioAnnual, R.color.colorRecord, R.string.error)
                }
            }
        }

        binding.iapWoproTvTospp.also {
            // Without LinkMovementMethod, the clickable spans appended below would not react to
            // taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            getString(R.string.kdan_cloud_module_terms_of_service).toClickSpannable("#DEFFFFFF") { AppHelper.openUrl(it.context, it, "https://www.vendor.example/terms_of_service", true) }.also { text -> it.append(text) }
            it.append(" | ")
            getString(R.string.kdan_cloud_module_privacy_policy).toClickSpannable("#DEFFFFFF") { AppHelper.openPrivacyPolicy(it.context, it, true) }.also { text -> it.append(text) }
            it.append(" | ")
            // Restore only delegates to the view model; nothing here changes the screen directly.
            getString(R.string.restore).toClickSpannable("#DEFFFFFF") {
                viewModel.restorePurchase()
            }.also { text -> it.append(text) }
        }

        binding.iapWoproIvBack.setOnClickListener { dismiss() }

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, before the
        // binding is cleared.
        viewModel.eventManager.eventLiveData.observe(viewLifecycleOwner, IapStateObserver(this))

        viewModel.subscribedState.asLiveData().observe(viewLifecycleOwner, SubscribedObserver(this))
        viewModel.subscribedProduct.asLiveData().observe(viewLifecycleOwner, ProductObserver(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy isn't held by the fragment.
        _binding = null
    }

    /**
     * Stores the event path on the shared repository before launching the flow, so it is already
     * set when the purchase starts; returns whether the repository reported a start.
     */
    private fun FragmentActivity.startPurchasingFlow(productId: String, path: String): Boolean {
        viewModel.billingRepository.path = path
        return viewModel.billingRepository.startPurchasingFlow(this, productId)
    }

}
