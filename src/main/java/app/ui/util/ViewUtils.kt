/*
 * Provides independent Android UI extension helpers: RecyclerView snap paging, dimming behind
 * popups, font lookup, pro-flag checks against the Config lists, content URI observing, guarded
 * navigation, styled or clickable spans, and time and date formatting. No state is shared except
 * the Config lists, which are only read.
 */
package app.ui.util

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.annotation.IdRes
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import app.anim.ScrollPageListener
import app.anim.ScrollPageListener.PageChangeListener
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.model.projectenum.Transition


import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun RecyclerView.attachSnapHelper(
    snapHelper: SnapHelper,
    listener: PageChangeListener
) {
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(ScrollPageListener(snapHelper, listener))
}

fun PopupWindow.dimPopupBackground() {
    // This must run after the popup is shown; before that, the root view has no window layout
    // params and the cast throws.
    val container = contentView.rootView
    val context = contentView.context
    val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val p = container.layoutParams as WindowManager.LayoutParams
    p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    // A dimAmount of 0 gives no dimming and 1 gives full black, so 0.3 darkens lightly.
    p.dimAmount = 0.3f
    // The changed flags take effect only once they are pushed to the live window here.
    manager.updateViewLayout(container, p)
}

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    // Either missing piece, such as an empty list with no snap view, yields NO_POSITION instead of
    // an exception.
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

fun Font.getTypeface(context: Context): Typeface =
    if (fontRes < 0) Typeface.SANS_SERIF else ResourcesCompat.getFont(context, fontRes) ?: Typeface.SANS_SERIF

fun AnimInOut.isProAnimInOut(): Boolean {
    // This finds the first Config entry for this enum; an enum with no entry counts as not pro.
    return Config.inOutAnimations.firstOrNull { it.animEnum == this }?.isPro ?: false
}

fun AnimInPlace.isProAnimInPlace(): Boolean {
    return Config.inPlaceAnimations.firstOrNull { it.animEnum == this }?.isPro ?: false
}

fun Transition.isProTransition(): Boolean {
    return Config.transitions.firstOrNull { it.transition == this }?.isPro ?: false
}

fun Transition.notEmpty(): Boolean = this != Transition.NONE

fun ContentResolver.observeUri(uri: Uri, onChanged: (Boolean) -> Unit): ContentObserver {
    // onChange runs on the calling thread's looper, or on the main looper if that thread has none.
    val observer = object : ContentObserver(Handler(Looper.myLooper() ?: Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            onChanged(selfChange)
        }
    }
    // The true argument also reports changes to descendant URIs; callers keep the returned
    // observer to unregister it.
    registerContentObserver(uri, true, observer)
    return observer
}

fun NavController.navigateTo(directions: NavDirections) {
    val currentDestination = this.currentDestination
    val navAction = currentDestination?.getAction(directions.actionId)
    // Navigating only when the current destination owns the action means a repeated tap after the
    // destination has changed is ignored instead of throwing IllegalArgumentException.
    if (navAction != null) {
        navigate(directions.actionId, directions.arguments, null, null)
    }
}

fun NavController.navigateDialogSafely(@IdRes resId: Int, args: Bundle? = null) {
    try {
        navigate(resId, args, null, null)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun String.toClickSpannable(
    textColor: String,
    style: Int? = null,
    onClick: (() -> Unit)? = null
) = SpannableString(this).apply {

    // Taps reach this span only if the TextView has a movement method such as LinkMovementMethod.
    val clickable = object : ClickableSpan() {

        override fun onClick(widget: View) {
            onClick?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            // The parent sets the link color and underline; the color is replaced next, and the
            // underline stays.
            super.updateDrawState(ds)
            // parseColor throws IllegalArgumentException for unparseable strings; a value such as
            // "#FF0000" works.
            ds.color = Color.parseColor(textColor)
        }
    }
    // style is a Typeface style constant such as Typeface.BOLD.
    style?.let { setSpan(StyleSpan(it), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    setSpan(clickable, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun Float.formatSecondsWithTenths(): String {
    val totalTenths = Math.round(this * 10.0)
    val integerPart = totalTenths / 10
    // For 65.37f: integerPart 65, decimalPart 4, integerString "01:05". A fraction of 0.95 or
    // more rolls over to the next second.
    val decimalPart = totalTenths % 10
    // Values of an hour or more gain an hour field, so 3725 gives "1:02:05".
    val integerString = DateUtils.formatElapsedTime(integerPart)
    return "$integerString.$decimalPart"
}

fun Int.formatElapsedTime(): String {
    return DateUtils.formatElapsedTime(toLong())
}

inline fun String.toStyledSpannable(
    textColor: String,
    fontSize: Float? = null,
    style: Int? = null
) = SpannableString(this).apply {
    val color =
        ForegroundColorSpan(Color.parseColor(textColor))
    setSpan(color, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    style?.let { setSpan(StyleSpan(it), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    fontSize?.let {
        // This converts sp to pixels and rounds: 14sp at scaledDensity 2.625 gives 36.75, plus 0.5
        // is 37.25, which truncates to 37.
        val size = (it * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
        setSpan(AbsoluteSizeSpan(size), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

fun Long.formatDate(pattern: String): String {
    // A new formatter is built on each call, using the default locale and time zone; an invalid
    // pattern throws IllegalArgumentException.
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
}
