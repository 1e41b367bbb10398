/*
 * Shows a dialog that the user cannot cancel by the usual means, colored by one of three schemes
 * that a subclass chooses through getAppType. Android calls onCreateView first, which binds the
 * lateinit views, then onViewCreated, which applies colors, click listeners, the body text and a
 * tappable tail on the info text. onActivityCreated then watches the subclass's loading Flow to
 * dim and disable the get button, and onStart sizes the window. Every user action goes to an
 * abstract callback, so the subclass decides what close, cancel and get do.
 */
package com.briribex.common.screen

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData

import kotlinx.coroutines.flow.Flow

import com.briribex.android.velderex.R

import vi.InfoClickSpan

abstract class BackToSchoolDialogFragment(): DialogFragment() {

    /**
     * Selects the color set in onViewCreated and in the loading observer. WO is the only dark
     * scheme, with a #141921 background.
     */
    enum class AppType {
        AD,
        NL,
        WO
    }

    /* @startBlock initialize views */
    lateinit var root: ConstraintLayout

    /**
     * These two are nullable and used through safe calls, so a layout without these ids leaves
     * them null instead of failing.
     */
    var backImage: ImageView? = null
    var backCard: CardView? = null

    /**
     * Reading any lateinit view before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleTextView: TextView
    lateinit var bodyTextView: TextView
    lateinit var infoTextView: TextView

    lateinit var cancelBtn: CardView
    lateinit var cancelBackground: CardView
    lateinit var cancelTextView: TextView

    lateinit var getBtn: CardView
    lateinit var getTextView: TextView
    /* @endBlock */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // isCancelable is false, so the back key does nothing by default. This listener turns back
        // into onCloseRequested instead.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                return if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acting only on the key release means one press fires the callback once. The
                    // down event returns false, and any other key also returns false to keep
                    // default handling.
                    if (event.action == KeyEvent.ACTION_UP) {
                        onCloseRequested()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        })
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The observer is bound to viewLifecycleOwner, so it stops with the view. asLiveData
        // collects the Flow only while the observer is active.
        getLoadingState().asLiveData().observe(viewLifecycleOwner, Observer { isLoading ->
            if (!isLoading) {
                // When not loading, the button takes the full accent color of its scheme, with
                // white text. WO uses white at 0xDE alpha.
                val buttonBgColor = when (getAppType()) {
                    AppType.AD -> "#ffb600"
                    AppType.NL -> "#cddc39"
                    AppType.WO -> "#ff8e00"
                }
                getBtn.setCardBackgroundColor(Color.parseColor(buttonBgColor))
                if (getAppType() == AppType.WO) {
                    getTextView.setTextColor(Color.parseColor("#DEffffff"))
                } else {
                    getTextView.setTextColor(Color.parseColor("#ffffff"))
                }
            } else {
                // While loading, the button is dimmed. WO uses its accent and white at 0x66 alpha,
                // and the other schemes use translucent black.
                if (getAppType() == AppType.WO) {
                    getBtn.setCardBackgroundColor(Color.parseColor("#66ff8e00"))
                    getTextView.setTextColor(Color.parseColor("#66ffffff"))
                } else {
                    getBtn.setCardBackgroundColor(Color.parseColor("#1e000000"))
                    getTextView.setTextColor(Color.parseColor("#42000000"))
                }
            }
            // The click listener set in onViewCreated stays attached. It just cannot fire while
            // isClickable is false.
            getBtn.isClickable = !isLoading
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title feature is requested here, before the dialog receives this view.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // This blocks dismissal by back press and outside touch, which is why onCreateDialog
        // handles the back key itself.
        isCancelable = false

        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view =  inflater.inflate(R.layout.dialog_back_to_school, container)

        root = view.findViewById(R.id.viewGroup_backToSchool_root)

        backImage = view.findViewById(R.id.iv_backToSchool_back)
        backCard = view.findViewById(R.id.cardView_backToSchool_back)

        titleTextView = view.findViewById(R.id.tv_backToSchool_title)
        bodyTextView = view.findViewById(R.id.tv_backToSchool_body)
        infoTextView = view.findViewById(R.id.tv_backToSchool_info)

        cancelBtn = view.findViewById(R.id.cardView_backToSchool_cancel)
        cancelBackground = view.findViewById(R.id.cardView_backToSchool_cancelBackground)
        cancelTextView = view.findViewById(R.id.tv_backToSchool_cancel)

        getBtn = view.findViewById(R.id.cardView_backToSchool_get)
        getTextView = view.findViewById(R.id.tv_backToSchool_get)

        return view
    }

    override fun onStart() {
        super.onStart()
        // Phone devices, marked by R.bool.device_phone, get a full-screen dialog, and others wrap
        // their content. Nothing happens if the context or dialog is null.
        context?.let { ctx ->
            dialog?.let { dialog ->
                val width =
                    if (ctx.resources.getBoolean(R.bool.device_phone)) MATCH_PARENT else WRAP_CONTENT
                val height =
                    if (ctx.resources.getBoolean(R.bool.device_phone)) MATCH_PARENT else WRAP_CONTENT
                dialog.window?.setLayout(width, height)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every branch colors the same views. AD and NL differ only in accent, #ffb600 versus
        // #cddc39.
        when (getAppType()) {
            AppType.AD -> {
                root.setBackgroundColor(Color.parseColor("#ffffff"))

                backImage?.setImageResource(R.drawable.ic_back)
                backImage?.setColorFilter(Color.parseColor("#000000"))
                backCard?.setCardBackgroundColor(Color.parseColor("#ffffff"))

                titleTextView.setTextColor(Color.parseColor("#de000000"))
                bodyTextView.setTextColor(Color.parseColor("#de000000"))
                infoTextView.setTextColor(Color.parseColor("#99000000"))

                cancelBtn.setCardBackgroundColor(Color.parseColor("#ffb600"))
                cancelBackground.setCardBackgroundColor(Color.parseColor("#ffffff"))
                cancelTextView.setTextColor(Color.parseColor("#ffb600"))
            }
            AppType.NL -> {
                root.setBackgroundColor(Color.parseColor("#ffffff"))

                backImage?.setImageResource(R.drawable.ic_back)
                backImage?.setColorFilter(Color.parseColor("#000000"))
                backCard?.setCardBackgroundColor(Color.parseColor("#ffffff"))

                titleTextView.setTextColor(Color.parseColor("#de000000"))
                bodyTextView.setTextColor(Color.parseColor("#de000000"))
                infoTextView.setTextColor(Color.parseColor("#99000000"))

                cancelBtn.setCardBackgroundColor(Color.parseColor("#cddc39"))
                cancelBackground.setCardBackgroundColor(Color.parseColor("#ffffff"))
                cancelTextView.setTextColor(Color.parseColor("#cddc39"))
            }
            AppType.WO -> {
                root.setBackgroundColor(Color.parseColor("#141921"))

                // drawable resource id of the back icon
                backImage?.setImageResource(R.drawable.ic_back)
                backImage?.setColorFilter(Color.parseColor("#ffffff"))
                backCard?.setCardBackgroundColor(Color.parseColor("#8a000000"))

                titleTextView.setTextColor(Color.parseColor("#deffffff"))
                bodyTextView.setTextColor(Color.parseColor("#deffffff"))
                infoTextView.setTextColor(Color.parseColor("#ffffff"))

                cancelBtn.setCardBackgroundColor(Color.parseColor("#ff8e00"))
                cancelBackground.setCardBackgroundColor(Color.parseColor("#141921"))
                cancelTextView.setTextColor(Color.parseColor("#ff8e00"))
            }
        }

        // The back card and the back-key release both lead to onCloseRequested.
        backCard?.setOnClickListener {
            onCloseRequested()
        }
        cancelBtn.setOnClickListener {
            onCancelClicked()
        }
        getBtn.setOnClickListener {
            onGetClicked()
        }

        // The body string is formatted with getBodyArgument. If the context is null, the text
        // becomes null.
        bodyTextView.text = context?.getString(R.string.dialog_back_to_school_body, getBodyArgument())

        context?.let { ctx ->
            val viewSub = ctx.getString(R.string.dialog_back_to_school_view_sub)
            val viewSubLength = viewSub.length

            val stringInfo = ctx.getString(R.string.dialog_back_to_school_info, getInfoArgument())
            val spannableStringInfo = SpannableString(stringInfo)

            val onClickInfo = InfoClickSpan(this)

            // The span covers the last viewSubLength + 1 characters. For example, an info string
            // of length 30 with viewSub length 4 spans 25 to 30. An info string shorter than
            // viewSubLength + 1 gives a negative start, which setSpan rejects.
            spannableStringInfo.setSpan(
                onClickInfo,
                spannableStringInfo.length - viewSubLength - 1,
                spannableStringInfo.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            infoTextView.text = spannableStringInfo
            // LinkMovementMethod delivers taps on the text to ClickableSpan instances in it.
            // Without it, such spans do not receive clicks.
            infoTextView.movementMethod  = LinkMovementMethod.getInstance()
        }


    }

    abstract fun onSecondaryAction()
    /**
     * Called from cancelBtn's listener.
     */
    abstract fun onCancelClicked()

    /**
     * Called from getBtn's listener, which can only fire while getLoadingState last emitted false.
     */
    abstract fun onGetClicked()
    /**
     * Called from the back card and from release of the back key.
     */
    abstract fun onCloseRequested()

    /**
     * Read in onViewCreated and again on every loading emission, so a changing value recolors only
     * the get button.
     */
    abstract fun getAppType(): AppType
    abstract fun getBodyArgument(): String
    abstract fun getInfoArgument(): String
    /**
     * true dims and disables the get button, and false restores it. Nothing changes before the
     * first emission.
     */
    abstract fun getLoadingState(): Flow<Boolean>
}
