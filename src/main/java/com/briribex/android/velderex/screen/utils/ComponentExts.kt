/*
 * Independent UI helper extensions: dimming behind a popup, elapsed-time and date text, finding
 * the snapped RecyclerView position, rotating and mirroring bitmaps, content-observer
 * registration, permission checks, the app version code, span building, pro-flag lookups and font
 * loading. The only state they share is the read-only use of the Config animation and transition
 * lists by the isPro lookups. Each function works from its receiver and arguments alone, so they
 * can be called in any order.
 */
package com.briribex.android.velderex.screen.utils

import android.Manifest
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.model.uidataitem.AnimItem
import com.briribex.android.velderex.model.uidataitem.TransitionItem
import com.briribex.android.velderex.screen.widget.SnapRecyclerViewOnScrollListener
import com.briribex.util.SizeUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The popup must already be showing, because the root view's layout params are cast to
 * WindowManager.LayoutParams and the window is then updated in place with a 0.3 dim.
 */
fun PopupWindow.dimBehind() {
    val container = contentView.rootView
    val context = contentView.context
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val p = container.layoutParams as WindowManager.LayoutParams
    p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    p.dimAmount = 0.3f
    wm.updateViewLayout(container, p)
}

/**
 * The value is in seconds, so 75 gives "01:15".
 */
fun Long.toElapseTimeString() : String = DateUtils.formatElapsedTime(this)

fun Int.toElapseTimeString() : String = DateUtils.formatElapsedTime(this.toLong())

fun Long.toTimeString(pattern: String) : String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

/**
 * For 1.4 the whole part is 1 and the fraction formats to 4, giving "00:01.4". For 2.97 the
 * fraction rounds to "1", so the whole part becomes 3 and the result is "00:03.0".
 */
fun Float.toElapseTimeString() : String {
    // convert 1.4 to 00:01.4
    var long = toInt().toLong()
    // Locale.US keeps the decimal separator as ".", which substringAfter below depends on.
    var decimal = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US)).format(this - long)
    if (decimal == "1") {
        long++
        decimal = "0"
    }
    return "${DateUtils.formatElapsedTime(long)}.${decimal.substringAfter(".")}"
}

/**
 * Returns -1 when there is no layout manager or no view is snapped.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return -1
    val snapView = findSnapView(layoutManager) ?: return -1
    return layoutManager.getPosition(snapView)
}

fun RecyclerView.attachSnapHelperWithListener(
        snapHelper: SnapHelper,
        behavior: SnapRecyclerViewOnScrollListener.Behavior = SnapRecyclerViewOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
        snapPositionChangeListener: SnapRecyclerViewOnScrollListener.SnapPositionChangeListener?) {
    // The helper is attached before the scroll listener is added, so the listener can query its
    // snap view.
    snapHelper.attachToRecyclerView(this)
    this.addOnScrollListener(SnapRecyclerViewOnScrollListener(snapHelper, behavior, snapPositionChangeListener))

}

fun Bitmap.rotateAndFlip(degrees: Float, flip: Boolean): Bitmap {
    val matrix = Matrix()
    // Each post call appends to the matrix, so the rotation happens first and the horizontal
    // mirror is applied to the rotated image.
    matrix.postRotate(degrees)
    if (flip) { // If flipped, apply additional flip matrix
        matrix.postScale(-1f, 1f)
    }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.flipHV(flipH: Boolean, flipV: Boolean): Bitmap {
    val matrix = Matrix()
    // A scale of -1 on an axis mirrors across that axis. The result is a new bitmap built with
    // filtering.
    matrix.postScale(if (flipH) -1f else 1f, if (flipV) -1f else 1f)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun ContentResolver.registerObserver(uri: Uri, observer: (Boolean) -> Unit) : ContentObserver {
    // Handler() binds to the calling thread's Looper, so this must be called on a thread that has
    // one, and onChange runs on that thread.
    val contentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            observer(selfChange)
        }
    }
    // Passing true also reports changes to descendant URIs. The returned observer is what a caller
    // needs in order to unregister.
    registerContentObserver(uri, true, contentObserver)
    return contentObserver
}

/**
 * Returns true only when both read and write storage are granted.
 */
fun Context.hasStoragePermission() = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED

fun Context.haveRecordPermission() = ContextCompat.checkSelfPermission(this, RECORD_AUDIO) == PERMISSION_GRANTED

fun Context.haveCameraPermission()= ContextCompat.checkSelfPermission(this, CAMERA) == PERMISSION_GRANTED

fun Context.haveGetAccountsPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED

/**
 * Returns "Unknown" when the package cannot be found; otherwise it returns the integer versionCode
 * as text.
 */
fun Context.getAppVersionCode() : String{
    var versionCode = "Unknown"
    try {
        val pInfo = this.packageManager.getPackageInfo(this.packageName, PackageManager.GET_ACTIVITIES)
        versionCode = "" + pInfo.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return versionCode
}

/**
 * Convert string to a span string. Used for those span setup with all the same span.
 */
fun String.toSpannable(textColor: String, textSizeSp: Float? = null, typeface: Int? = null) : SpannableString =
        SpannableString(this).apply {
            // Text Color
            setSpan(ForegroundColorSpan(Color.parseColor(textColor)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Text Typeface
            if (typeface != null) {
                // The typeface argument is a Typeface style constant such as Typeface.BOLD,
                // applied to the whole string.
                setSpan(StyleSpan(typeface), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Text Size
            textSizeSp?.let { setSpan(AbsoluteSizeSpan(SizeUtils.sp2px(it)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }

/**
 * Convert string to a click span string with custom function.
 */
fun String.toClickSpannable(textColor: String, typeface: Int? = null, clickFunction: (() -> Unit)? = null) : SpannableString {
    // Color.parseColor throws IllegalArgumentException for text it cannot parse, so textColor must
    // be a valid color string.
    val clickSpan = object : ClickableSpan() {
        override fun onClick(p0: View) {
            clickFunction?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            // The superclass sets the link color and an underline. Only the color is replaced
            // afterwards, so the underline remains.
            super.updateDrawState(ds)
            ds.color = Color.parseColor(textColor)
        }
    }

    return SpannableString(this).apply {
        // Text Typeface
        if (typeface != null) {
            setSpan(StyleSpan(typeface), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The click span covers the whole string, so a tap anywhere on it runs clickFunction.
        setSpan(clickSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
/**
 * Check if the transition item is an empty (none) one
 */
fun Transition.empty(): Boolean = this == Transition.NONE

fun Transition.notEmpty(): Boolean = !empty()

/**
 * Takes the first Config entry for this transition. A transition that has no entry counts as not
 * pro, and the two animation lookups below work the same way.
 */
fun Transition.isPro() = Config.transitions.firstOrNull { it.transition == this }?.isPro ?: false

fun AnimInOut.isPro() = Config.inOutAnimations.firstOrNull { it.animEnum == this}?.isPro ?: false

fun AnimInPlace.isPro() = Config.inPlaceAnimations.firstOrNull { it.animEnum == this}?.isPro ?: false

fun Font.getTypeface(context: Context) : Typeface =
        when {
            // A negative fontRes means no font resource and gives sans-serif; a null result from
            // getFont falls back to sans-serif too.
            this.fontRes < 0 -> Typeface.SANS_SERIF
            else -> ResourcesCompat.getFont(context, this.fontRes) ?: Typeface.SANS_SERIF
        }
