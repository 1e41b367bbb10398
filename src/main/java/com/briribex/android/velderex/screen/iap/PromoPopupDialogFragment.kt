/*
 * Shows a promo dialog for one PromoType, named by the "promoType" string argument, and sends the
 * user to a purchase sheet or to sign-up. onCreateDialog sets up the window, onCreateView builds
 * the binding by hand, onViewCreated fills it from the enum and wires both buttons, and
 * onDestroyView clears it. The !! uses of binding depend on that lifecycle order, since the
 * binding exists only between onCreateView and onDestroyView. Both buttons log through
 * AnalyticsEvents.logPromo and then navigate up, so the fragment must be shown as a Navigation
 * destination.
 */
package com.briribex.android.velderex.screen.iap

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import analytics2.AnalyticsEvents
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.account.WovSignUpActivity
import com.briribex.android.velderex.databinding.DialogPromoPopupBinding

class PromoPopupDialogFragment : DialogFragment() {

    private var binding: DialogPromoPopupBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Window features must be requested before the dialog gets content, which is why this
            // happens here rather than in onViewCreated.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.attributes?.windowAnimations = R.style.BottomDialogAnimation
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated from the fragment context with no parent, so the passed inflater
        // and container are not used.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_promo_popup, null, false)
        // Bind every required child view; the last looked-up id is reported when one is missing
        var missingId = R.id.promo_popup_go
        val goLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.promo_popup_go)
        if (goLayout != null) {
            missingId = R.id.promo_popup_iv_feature
            val ivFeature = ViewBindings.findChildViewById<ImageView>(view, R.id.promo_popup_iv_feature)
            if (ivFeature != null) {
                missingId = R.id.promo_popup_tv_des
                val tvDes = ViewBindings.findChildViewById<TextView>(view, R.id.promo_popup_tv_des)
                if (tvDes != null) {
                    missingId = R.id.promo_popup_tv_go
                    val tvGo = ViewBindings.findChildViewById<TextView>(view, R.id.promo_popup_tv_go)
                    if (tvGo != null) {
                        missingId = R.id.promo_popup_tv_later
                        val tvLater = ViewBindings.findChildViewById<TextView>(view, R.id.promo_popup_tv_later)
                        if (tvLater != null) {
                            missingId = R.id.promo_popup_tv_title
                            val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.promo_popup_tv_title)
                            if (tvTitle != null) {
                                // The root must be a ConstraintLayout; any other root type throws
                                // ClassCastException here.
                                val layout = view as ConstraintLayout
                                binding = DialogPromoPopupBinding(
                                    layout, goLayout, ivFeature, tvDes, tvGo,
                                    tvLater, tvTitle
                                )
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; if, say, the description view is absent,
        // missingId still holds promo_popup_tv_des and its resource name is reported.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references so the fragment does not keep a destroyed view hierarchy
        // alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let {
            // Replaces the dialog window's default background with this drawable.
            it.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)
        }
        // With no "promoType" argument nothing is filled or wired; a string that is not a constant
        // name makes valueOf throw IllegalArgumentException.
        arguments?.getString("promoType")?.let {
            val type = PromoType.valueOf(it)
            // "PU" is logged once each time the view is created, before any tap.
            AnalyticsEvents.logPromo("PU", type)

            binding!!.promoPopupTvTitle.setText(type.titleRes)
            binding!!.promoPopupTvDes.setText(type.desRes)
            binding!!.promoPopupIvFeature.setImageResource(type.imgRes)
            binding!!.promoPopupTvGo.apply {
                // For an IAP type such as WATERMARK the crown is placed at the start of the text;
                // for COMMENT the 0 means no drawable.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (type.isIap) R.drawable.ic_iap_crown else 0,
                    0,
                    0,
                    0
                )
                setText(if (type.isIap) R.string.get_it_now else R.string.sign_up_now)
            }
            binding!!.promoPopupGo.setOnClickListener {
                if (type.isIap) {
                    // The type's label goes along as the event path, for example "Sail" style
                    // labels like "Watermark" for WATERMARK.
                    IapC365Fragment.show(parentFragmentManager, type.firebaseEnum)
                } else {
                    AnalyticsEvents.logPromo("Enter", type)
                    startActivity(
                        Intent(context, WovSignUpActivity::class.java)
                            .putExtra("log_event_path", type.firebaseEnum)
                    )
                }
                // findNavController throws IllegalStateException if this fragment is not hosted by
                // a NavController.
                findNavController().navigateUp()
            }
            binding!!.promoPopupTvLater.setOnClickListener {
                AnalyticsEvents.logPromo("Cancel", type)
                findNavController().navigateUp()
            }
        }
    }
}
