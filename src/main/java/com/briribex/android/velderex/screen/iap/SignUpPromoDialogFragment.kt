/*
 * Shows a full-screen dialog asking the user to sign up, with a later and a go button.
 * onCreateView builds the binding by hand, onViewCreated wires the buttons, and onDestroyView
 * clears it, so the !! accesses are valid only in between. Both buttons dispatch the
 * "Signup_Aft_Subsid" event with "PurchCompl_Hint" set to "Cancel" or "Enter" and then dismiss. Go
 * also opens WovSignUpActivity with "PurchCompl_Hint" as its event path. No fragment arguments are
 * read.
 */
package com.briribex.android.velderex.screen.iap

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics2.EventBroadcaster
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.account.WovSignUpActivity
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.android.velderex.databinding.DialogSignUpPromoBinding

class SignUpPromoDialogFragment : BaseFullScreenDialogFragment() {

    private var binding: DialogSignUpPromoBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Dialog creation is left to the base class helper, which receives the bottom animation
        // style.
        return createDialog(savedInstanceState, R.style.BottomDialogAnimation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated from the fragment context with no parent, so the passed inflater and container
        // go unused.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_up_promo, null, false)
        // Bind every required child view; the last looked-up id is reported when one is missing
        var missingId = R.id.sign_up_promo_iv_logo
        val ivLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.sign_up_promo_iv_logo)
        if (ivLogo != null) {
            missingId = R.id.sign_up_promo_tv_des
            val tvDes = ViewBindings.findChildViewById<TextView>(view, R.id.sign_up_promo_tv_des)
            if (tvDes != null) {
                missingId = R.id.sign_up_promo_tv_go
                val tvGo = ViewBindings.findChildViewById<TextView>(view, R.id.sign_up_promo_tv_go)
                if (tvGo != null) {
                    missingId = R.id.sign_up_promo_tv_hint
                    val tvHint = ViewBindings.findChildViewById<TextView>(view, R.id.sign_up_promo_tv_hint)
                    if (tvHint != null) {
                        missingId = R.id.sign_up_promo_tv_later
                        val tvLater = ViewBindings.findChildViewById<TextView>(view, R.id.sign_up_promo_tv_later)
                        if (tvLater != null) {
                            missingId = R.id.sign_up_promo_tv_merits
                            val tvMerits = ViewBindings.findChildViewById<TextView>(view, R.id.sign_up_promo_tv_merits)
                            if (tvMerits != null) {
                                missingId = R.id.sign_up_promo_tv_title
                                // The views are checked in a fixed order; when tvMerits is absent,
                                // for example, missingId is sign_up_promo_tv_merits and the lookup
                                // stops there.
                                val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.sign_up_promo_tv_title)
                                if (tvTitle != null) {
                                    // The root must be a ConstraintLayout, or this cast throws
                                    // ClassCastException.
                                    val layout = view as ConstraintLayout
                                    binding = DialogSignUpPromoBinding(
                                        layout, ivLogo, tvDes, tvGo,
                                        tvHint,
                                        tvLater, tvMerits, tvTitle
                                    )
                                    return layout
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the resource name of the first missing view found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the destroyed hierarchy is not kept alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is non-null here because onCreateView only returns after assigning it.
        binding!!.signUpPromoTvLater.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("PurchCompl_Hint", "Cancel")
            EventBroadcaster.instance.dispatchEvent("Signup_Aft_Subsid", bundle)
            dismiss()
        }
        binding!!.signUpPromoTvGo.setOnClickListener {
            // dismiss() schedules the fragment's removal rather than finishing it, so the context
            // and startActivity below are still usable within this click.
            dismiss()
            val bundle = Bundle()
            bundle.putString("PurchCompl_Hint", "Enter")
            EventBroadcaster.instance.dispatchEvent("Signup_Aft_Subsid", bundle)
            startActivity(
                Intent(context, WovSignUpActivity::class.java)
                    .putExtra("log_event_path", "PurchCompl_Hint")
            )
        }
    }
}
