/*
 * Shows a full-screen subscription dialog with monthly, quarterly and annual plans, and starts a
 * purchase for the checked plan through the view model's billing repository. The companion's show
 * sends an analytics event and attaches the fragment under a fixed tag, with the entry path in its
 * arguments. onViewCreated reads that path back and stores it on the repository just before each
 * purchase flow starts. The view binding exists only between onCreateView and onDestroyView, and
 * every listener reaches its views through it. Plan labels and the headline text are rebuilt each
 * time the radio selection changes, while observers tied to the view lifecycle handle events,
 * subscription state and the current product.
 */
package com.briribex.android.velderex.screen.iap

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.asLiveData
import com.google.android.material.tabs.TabLayoutMediator
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentIapC365Binding
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.cloud.KdanProduct
import analytics2.EventBroadcaster
import app.dialog.AppHelper
import app.iap.AnnualSelectObserver
import app.iap.FeatureAdapter2
import app.iap.FreeTrialObserver
import app.iap.IapC365EventObserver
import app.iap.IapC365ViewModel
import app.ui.util.toClickSpannable
import app.ui.util.toStyledSpannable
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Currency

/**
 * A full screen dialog fragment to show the WoV subscription plans.
 */
class IapC365Fragment : BaseFullScreenDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every use below dereferences it with !!,
     * so code that runs while no view exists would throw.
     */
    var binding: FragmentIapC365Binding? = null

    /**
     * Koin creates this view model lazily on first access and scopes it to this fragment.
     */
    val viewModel: IapC365ViewModel by viewModel()

    /**
     * Same dialog as the base class, but its window uses the bottom animation style for enter and
     * exit.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(
            savedInstanceState = savedInstanceState,
            windowAnimations = R.style.BottomDialogAnimation
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with no parent and without attaching, so the dialog host adds the root itself.
        // The binding is stored before the root is returned.
        val view = FragmentIapC365Binding
            .inflate(LayoutInflater.from(context), null, false).apply {
                binding = this
            }.root

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the binding does not keep the destroyed view hierarchy alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Empty when the fragment was created without arguments. This value becomes the
        // repository's feature on purchase and is passed on to the other plan screen.
        val eventPath = arguments?.getString(keyEventPath).orEmpty()

        // Action
        val tv = binding!!.iapC365Tv
        // Checks run in order: a host activity exists, Play services are available, the network is
        // connected and a plan is checked. Only then does a purchase flow start, and each failed
        // check shows its own snackbar.
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View) {
                // Null once the fragment is detached, and the click is then ignored.
                val context = this@IapC365Fragment.activity
                if (context == null) {
                    return
                }

                // Check if Google Play is available.
                if (AppHelper.helper.isPlayServicesAvailable(context)) {
                    // Any exception while reading the network state counts as no network, so the
                    // user gets the "no connection" snackbar.
                    val netInfo = try {
                        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
                    } catch (ex: Exception) {
                        null
                    }

                    // Check if network is available
                    if (netInfo != null && netInfo.isConnected) {
                        // start purchase flow, and save the event path in the billing repository.
                        val isStartPurchasingFlow = with(binding!!) {
                            // Each branch returns startPurchasingFlow's Boolean. With no radio
                            // checked, `else -> return` leaves onClick at once and shows no
                            // snackbar.
                            when (iapC365Radiogroup.checkedRadioButtonId) {
                                iapC365RadioAnnual.id -> {
                                    // The feature is set before the flow starts, so the repository
                                    // already holds the entry path when the purchase runs.
                                    viewModel.billingRepo.feature = eventPath
                                    viewModel.billingRepo.startPurchasingFlow(context, KdanProduct.ALL_ACCESS_PACK_YEAR_WOV.productId)
                                }
                                iapC365RadioQuarter.id -> {
                                    viewModel.billingRepo.feature = eventPath
                                    viewModel.billingRepo.startPurchasingFlow(context, KdanProduct.ALL_ACCESS_PACK_QUARTER_WOV.productId)
                                }
                                iapC365RadioMonth.id -> {
                                    viewModel.billingRepo.feature = eventPath
                                    viewModel.billingRepo.startPurchasingFlow(context, KdanProduct.ALL_ACCESS_PACK_MONTH_WOV.productId)
                                }
                                else -> return
                            }
                        }

                        // A false result means the flow did not start. The error snackbar is
                        // anchored on the annual radio button.
                        if (!isStartPurchasingFlow) {
                            AppHelper.helper.showSnackbar(tv.context, binding!!.iapC365RadioAnnual, R.color.colorRecord, R.string.error)
                        }
                    } else {
                        AppHelper.helper.showSnackbar(tv.context, view, R.color.colorText, getString(R.string.no_connection))
                    }
                } else {
                    AppHelper.helper.showSnackbar(tv.context, view, R.color.colorText, getString(R.string.app_not_installed, "Google Play"))
                }
            }
        })

        // List all features
        fun listAllFeatures() {
            // Uses the child manager so the list belongs to this dialog. The tag check stops
            // repeated taps from stacking copies.
            val fm = childFragmentManager
            if (fm.findFragmentByTag("tagIapC365AllFeature") != null) {
                return
            }

            IapC365AllFeatureFragment().show(fm, "tagIapC365AllFeature")
        }

        // Viewpager
        binding!!.iapC365Viewpager.adapter = FeatureAdapter2(viewModel.features) {
            listAllFeatures()
        }
        TabLayoutMediator(binding!!.iapC365TabDots, binding!!.iapC365Viewpager) { tab, position ->
            binding!!.iapC365Viewpager.setCurrentItem(tab.position, true)
        }.attach()

        // TOS | PP | Restore

        binding!!.iapC365TvTospp.movementMethod = LinkMovementMethod.getInstance()

        val color = "#99000000"

        val tos = getString(R.string.kdan_cloud_module_terms_of_service).toClickSpannable(color) {
            AppHelper.helper.openUrl(binding!!.iapC365TvTospp.context,
                binding!!.iapC365TvTospp,
                "https://www.appvendor.example/terms_of_service",
                true)
        }

        // Builds the footer as "terms | privacy | restore". The view is freshly inflated each
        // time, so the appends do not pile up.
        binding!!.iapC365TvTospp.append(tos)
        binding!!.iapC365TvTospp.append(" | ")

        val privacy = getString(R.string.kdan_cloud_module_privacy_policy).toClickSpannable(color) {
            AppHelper.helper.openPrivacyPolicy(binding!!.iapC365TvTospp.context,
                binding!!.iapC365TvTospp,
                true)
        }

        binding!!.iapC365TvTospp.append(privacy)
        binding!!.iapC365TvTospp.append(" | ")

        val restore = getString(R.string.restore).toClickSpannable(color) {
            // Restore goes through the view model, not the billing repository directly.
            viewModel.restorePurchase()
        }

        binding!!.iapC365TvTospp.append(restore)

        binding!!.iapC365TvWopro.setOnClickListener {
            // Opens the other plan screen in the parent manager and passes on the same entry path.
            IapWoProFragment.show(parentFragmentManager, eventPath)
        }

        binding!!.iapC365IvClose.setOnClickListener {
            // Looks this dialog up by its tag in the parent manager, so nothing happens if it is
            // not found there.
            dismissIfShowing(parentFragmentManager)
        }

        // Runs only when the checked radio changes. It rebuilds every plan label and the headline
        // from repository prices, and uses the fixed strings when a price is missing.
        binding!!.iapC365Radiogroup.setOnCheckedChangeListener { _, checkedId ->
            val hasSubscribed = viewModel.hasSubscribed.value

            val productPrice = with(viewModel.billingRepo) {
                val monthPrice = getPrice(KdanProduct.ALL_ACCESS_PACK_MONTH_WOV.productId)
                    ?: "USD 9.99"

                val quarterPrice = getPrice(KdanProduct.ALL_ACCESS_PACK_QUARTER_WOV.productId)
                    ?: "USD 19.99"
                // Monthly equivalent equals micros divided by 3,000,000. For example, 19,990,000
                // micros gives 6.6633, formatted as "6.66" with the currency symbol in front.
                // String.format uses the default locale, so the decimal separator can be a comma.
                val quarterPricePerMonth = getPriceAmountMicros(KdanProduct.ALL_ACCESS_PACK_QUARTER_WOV.productId)
                    ?.let {
                        getCurrencyCode(KdanProduct.ALL_ACCESS_PACK_QUARTER_WOV.productId)?.let { currencyCode ->
                            val currency = Currency.getInstance(currencyCode)
                            val monthPrice = String.format("%.2f", it / 3000000f)
                            "${currency.symbol}$monthPrice"
                        }
                    }
                    ?: "USD 6.66"

                val annualPrice = getPrice(KdanProduct.ALL_ACCESS_PACK_YEAR_WOV.productId)
                    ?: "USD 59.99"
                val annualPricePerMonth = getPriceAmountMicros(KdanProduct.ALL_ACCESS_PACK_YEAR_WOV.productId)
                    ?.let {
                        getCurrencyCode(KdanProduct.ALL_ACCESS_PACK_YEAR_WOV.productId)?.let { currencyCode ->
                            val currency = Currency.getInstance(currencyCode)
                            // Divides by 12,000,000 for twelve months. For example, 59,990,000
                            // micros gives 4.999, which formats as "5.00".
                            val monthPrice = String.format("%.2f", it / 12000000f)
                            "${currency.symbol}$monthPrice"
                        }
                    }
                    ?: "USD 4.99"

                // first is the monthly price, second is the quarterly price paired with its
                // per-month amount, and third is the annual price paired with its per-month
                // amount.
                Triple(monthPrice,
                    quarterPrice to quarterPricePerMonth,
                    annualPrice to annualPricePerMonth)
            }

            // Set current subscription / free trial info
            if (hasSubscribed) {
                binding!!.iapC365Tv.text = ""
                binding!!.iapC365Tv.append(getString(R.string.active_subscription).toStyledSpannable("#DEFFFFFF", 16f, Typeface.BOLD))
                binding!!.iapC365Tv.append("\n")
                // Falls back to an empty line when the product is not one of the three plans,
                // including null.
                binding!!.iapC365Tv.append(when (viewModel.product.value) {
                    KdanProduct.ALL_ACCESS_PACK_YEAR_WOV -> getString(R.string.current_subs_annual)
                    KdanProduct.ALL_ACCESS_PACK_QUARTER_WOV -> getString(R.string.current_subs_quarterly)
                    KdanProduct.ALL_ACCESS_PACK_MONTH_WOV -> getString(R.string.current_subs_monthly)
                    else -> ""
                }.toStyledSpannable("#DEFFFFFF", 14f))
            } else {
                binding!!.iapC365Tv.text = ""
                binding!!.iapC365Tv.append(getString(R.string.start_free_trial).toStyledSpannable("#DEFFFFFF", 16f, Typeface.BOLD))
                binding!!.iapC365Tv.append("\n")
                // checkedId is -1 when the selection is cleared, and that case falls into else,
                // which shows the annual trial text.
                binding!!.iapC365Tv.append(when (checkedId) {
                    R.id.iap_c365_radio_month -> getString(R.string.free_trial_month_3_day, productPrice.first)
                    R.id.iap_c365_radio_annual -> getString(R.string.free_trial_annual_7_day, productPrice.third.first)
                    R.id.iap_c365_radio_quarter -> getString(R.string.free_trial_quarter_3_day, productPrice.second.first)
                    else -> getString(R.string.free_trial_annual_7_day, productPrice.third.first)
                }.toStyledSpannable("#DEFFFFFF", 14f))
            }

            // set subscription price and detail
            binding!!.iapC365RadioMonth.text = getString(R.string.iap_c365_fee_month, productPrice.first)

            // Each label is cleared before appending, so repeated check changes replace the text
            // instead of adding to it.
            binding!!.iapC365RadioAnnual.text = ""
            binding!!.iapC365RadioAnnual.append(getString(R.string.iap_c365_fee_annual, productPrice.third.second).toStyledSpannable("#464646", 16f, Typeface.BOLD))
            binding!!.iapC365RadioAnnual.append("\n")
            binding!!.iapC365RadioAnnual.append(getString(R.string.iap_c365_fee_annual_des, productPrice.third.first).toStyledSpannable("#99000000", 14f))

            binding!!.iapC365RadioQuarter.text = ""
            binding!!.iapC365RadioQuarter.append(getString(R.string.iap_c365_fee_quarter, productPrice.second.second).toStyledSpannable("#464646", 16f, Typeface.BOLD))
            binding!!.iapC365RadioQuarter.append("\n")
            binding!!.iapC365RadioQuarter.append(getString(R.string.iap_c365_fee_quarter_des, productPrice.second.first).toStyledSpannable("#99000000", 14f))
        }

        // Locate the crown's position above Annual
        binding!!.iapC365IvCrown.doOnLayout {
            // doOnLayout waits until views are measured, so the annual radio's measuredHeight is
            // valid. It runs once.
            binding!!.iapC365IvCrown.layoutParams = (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Bottom margin: height of the Annual radio minus 14dp
                bottomMargin = binding!!.iapC365RadioAnnual.measuredHeight - (Resources.getSystem().displayMetrics.density * 14f + 0.5f).toInt()
            }
        }

        // Register observers

        viewModel.events.liveData.observe(viewLifecycleOwner, IapC365EventObserver(this))

        // The subscription and product streams are converted to LiveData so they can be observed
        // with the view lifecycle.
        viewModel.hasSubscribed.asLiveData()
            .observe(viewLifecycleOwner, FreeTrialObserver(this))

        viewModel.product.asLiveData()
            .observe(viewLifecycleOwner, AnnualSelectObserver(this))
    }

    companion object {
        /**
         * Show [IapC365Fragment].
         *
         * @param someFragmentManager a [FragmentManager].
         */
        fun show(someFragmentManager: FragmentManager, eventPath: String) {
            val fm = someFragmentManager

            // If the tag is already present, nothing is shown and no analytics event is sent.
            if (fm.findFragmentByTag(IapC365Fragment.tag) != null) {
                return
            }

            // The event is dispatched before the dialog is shown, with the entry path under
            // "Enter".
            EventBroadcaster.instance.dispatchEvent(
                "Subs_Btn_Upgrd",
                bundleOf("Enter" to eventPath))

            // The path goes into arguments rather than a field, so it survives when the system
            // recreates the fragment.
            IapC365Fragment().apply {
                arguments = Bundle().apply {
                    putString(keyEventPath, eventPath)
                }
            }.show(fm, IapC365Fragment.tag)
        }

        /**
         * Dismiss [IapC365Fragment] if it is showing.
         */
        fun dismissIfShowing(someFragmentManager: FragmentManager) {
            val fm = someFragmentManager
            // Returns silently when no fragment has the tag or it is a different type.
            val frag = fm.findFragmentByTag(IapC365Fragment.tag) as? IapC365Fragment ?: return
            frag.dismiss()
        }

        // Fragment's tag
        private const val tag = "tagIapC365"
        /**
         * Key that show and onViewCreated both use for the entry path in the arguments.
         */
        private const val keyEventPath = "keyEventPath"
        const val ZERO_VALUE = 0
    }
}
