/*
 * Shows the in-app purchase campaign as a full-screen dialog that closes from the back key, the
 * background card or the cancel button. Views are looked up in onCreateView. onViewCreated then
 * wires the buttons and observes the view model's purchase state, campaign config and events,
 * giving each an observer built with this fragment. The get button checks Play services and the
 * network before it starts the billing flow for one fixed product, and each failure shows a
 * snackbar.
 */
package com.briribex.android.velderex.screen.iap

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.asLiveData
import com.briribex.android.velderex.R
import com.briribex.cloud.KdanProduct
import app.dialog.AppHelper
import app.iap.CampaignButtonObserver
import app.iap.CampaignContentObserver
import app.iap.CampaignEventObserver
import iap.IapCampaignViewModel
import app.iap.UpgradeSpan
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Dialog 元件
 */
class IapCampaignFragment : DialogFragment() {

    /**
     * Resolved lazily through Koin; billingRepo, hasPurchase, campaignConfig and events are all
     * read from it.
     */
    val viewModel: IapCampaignViewModel by viewModel()

    /**
     * Assigned in onCreateView; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coverPlaceholder: ConstraintLayout
    lateinit var coverIv: ImageView
    lateinit var titleTextView: TextView
    lateinit var bodyTextView: TextView
    lateinit var infoTextView: TextView
    lateinit var getBtn: CardView
    lateinit var cancelBtn: CardView
    lateinit var backBackground: CardView
    lateinit var getBtnTextView: TextView

    /**
     * 功能
     * 放開返回鍵時關閉 Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only the release of the back key dismisses the dialog and consumes the key; the press
        // itself and every other key return false. This listener is what closes on back, since
        // isCancelable is set to false in onCreateView.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                    return@setOnKeyListener true
                }
            }
            false
        }

        return dialog
    }

    /**
     * dialog 的 layout, 下面可根據此 layout, 對元件做初始化
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requestFeature must run before the dialog's content view is set, which DialogFragment
        // does after onCreateView returns, or it throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        dialog?.window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)
        val layout = inflater.inflate(R.layout.fragment_iap_campaign, container)
        coverIv = layout.findViewById(R.id.iv_campaign_cover)
        coverPlaceholder = layout.findViewById(R.id.iv_campaign_cover_placeholder)
        backBackground = layout.findViewById(R.id.cardView_campaign_back)
        titleTextView = layout.findViewById(R.id.tv_campaign_title)
        bodyTextView = layout.findViewById(R.id.tv_campaign_body)
        infoTextView = layout.findViewById(R.id.tv_campaign_info)
        cancelBtn = layout.findViewById(R.id.cardView_campaign_cancel)
        getBtn = layout.findViewById(R.id.cardView_campaign_get)
        getBtnTextView = layout.findViewById(R.id.tv_campaign_get)
        return layout
    }

    override fun onStart() {
        super.onStart()
        context?.let {
            // Applied in onStart, once the dialog window is in place, so the dialog fills the
            // whole screen.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * 針對 layout 的元件進行處理
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backBackground.setOnClickListener {
            dismiss()
        }

        cancelBtn.setOnClickListener {
            dismiss()
        }

        getBtn.setOnClickListener {
            activity?.let {
                // Checks run in order: Play services, then connectivity, then billing; each
                // failure shows a snackbar and returns early from the click.
                val isGooglePlayServicesExists = AppHelper.isPlayServicesAvailable(it)
                if (isGooglePlayServicesExists.not()) {
                    AppHelper.showSnackbar(context, this.view, R.color.colorText, getString(R.string.app_not_installed, "Google Play"))
                    return@setOnClickListener
                }

                // check connection
                val isConnected = try {
                    val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    cm?.activeNetworkInfo?.isConnected ?: false
                } catch (e: Exception) {
                    false // nothing we can do.
                }

                if (isConnected.not()) {
                    AppHelper.showSnackbar(context, this.view, R.color.colorText, getString(R.string.no_connection))
                    return@setOnClickListener
                }
                val billingRepo = viewModel.billingRepo
                // Cleared before each new purchase attempt started from this button.
                billingRepo.pendingPurchase = null
                val startPurchasingFlow = billingRepo.startPurchasingFlow(it, KdanProduct.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE.productId)

                // A false result means the billing flow was not launched, so a generic error
                // snackbar is shown.
                if (!startPurchasingFlow) {
                    AppHelper.showSnackbar(context, this.view, R.color.colorRecord, R.string.error)
                }
            }
        }

        bodyTextView.text = ""

        context?.let {
            val spannable = SpannableString(it.getString(R.string.campaign_info))
            val length = it.getString(R.string.campaign_view_sub).length

            // The span covers the last length + 1 characters of campaign_info; for example, a
            // 40-character info and a 10-character campaign_view_sub give the range 29 to 40. If
            // campaign_info is not longer than campaign_view_sub, the start is negative and
            // setSpan throws.
            spannable.setSpan(UpgradeSpan(this), spannable.length - length - 1, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            infoTextView.text = spannable
            infoTextView.movementMethod = LinkMovementMethod.getInstance() // it must be done, or link can't work
        }

        // All three observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed and are attached again if it is recreated.
        viewModel.hasPurchase.asLiveData().observe(viewLifecycleOwner, CampaignButtonObserver(this))
        viewModel.campaignConfig.asLiveData().observe(viewLifecycleOwner, CampaignContentObserver(this))
        viewModel.events.liveData.observe(viewLifecycleOwner, CampaignEventObserver(this))
    }
}
