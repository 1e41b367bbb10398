/*
 * Collects app-wide helpers in one companion object: snackbars, browser, store and mail intents,
 * Zendesk support, sharing, guarded display of the purchase and onboarding dialog fragments, date
 * and ID helpers, and frame bitmaps pulled from video through a single shared AVEdit instance.
 * Most UI helpers take a nullable Context and either do nothing or skip only the launch when it is
 * null. Every dialog-fragment show method first looks up its fixed tag and returns if a fragment
 * is already attached, then calls showNow under that tag. The indefinite snackbar is tracked in
 * one shared field, so showSnackIndefinite and hideSnackIndefinite must be paired. The timeline
 * helpers map 20 dp to one second, and getLongBitmap uses that scale to tile video frames into a
 * filmstrip.
 */
package com.briribex.android.velderex.screen.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.material.snackbar.Snackbar
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.analytics.AnalyticsUtil
import com.briribex.android.velderex.model.FileUtils
import com.briribex.android.velderex.screen.account.WovAccountInfoActivity
import com.briribex.android.velderex.screen.iap.IapC365AllFeatureFragment
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.android.velderex.screen.iap.IapWoProAllFeatureFragment
import com.briribex.android.velderex.screen.iap.IapWoProFragment
import com.briribex.android.velderex.screen.iap.PromoPopupDialogFragment
import com.briribex.android.velderex.screen.iap.SignUpPromoDialogFragment
import com.briribex.android.velderex.screen.onboard.TutorialOnBoardDialogFragment
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.util.SizeUtils
import com.briribex.videosdk.edit.nativePort.AVEdit
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.ranges.coerceAtLeast
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.request.RequestActivity

class WovUtils {
    /**
     * Describes one promotion: title, message and image resources, a flag that is true for every
     * entry except COMMENT, and a fixed label string.
     */
    enum class PromoType(val titleRes: Int, val desRes: Int, val imgRes: Int, val isIap: Boolean, val firebaseEnum: String) {
        WATERMARK(R.string.iap_removewatermark, R.string.iap_removewatermark_message, R.drawable.img_iap_removewatermark, true, "Watermark"),
        CUSTOM_STICKER(R.string.iap_customstickers, R.string.iap_customstickers_message, R.drawable.img_iap_customstickers, true, "Sticker_Brush"),
        UNLIMITED_PRJ(R.string.iap_unlimitedprojects, R.string.iap_unlimitedprojects_message, R.drawable.img_iap_unlimitedprojects, true, "Proj_Limit"),
        AUTO_CAPTION(R.string.iap_autocaption, R.string.iap_autocaption_message, R.drawable.img_iap_autocaption, true, "Caption"),
        COMMENT(R.string.iap_comment, R.string.iap_comment_message, R.drawable.img_iap_comment, false, "Comment")
    }

    companion object {
        /**
         * Holds the indefinite snackbar that is currently shown; while it is non-null,
         * showSnackIndefinite returns without doing anything until hideSnackIndefinite clears it.
         */
        var lastIndefiniteSnack: Snackbar? = null
        /**
         * One native AVEdit instance shared by all the frame-extraction helpers below.
         */
        private val ffmpegNativeLibrary = AVEdit()

        const val KEY_TUTORIAL_PROJECT = "KEY_TUTORIAL_PROJECT"
        const val KEY_TUTORIAL_APP = "KEY_TUTORIAL_APP"
        const val KEY_RATE_PROMO = "KEY_RATE_PROMO_POPUP"
        const val KEY_RATE_EXPORT_VID = "KEY_RATE_PROMO_TIME_EXPORT_VIDEO"
        const val KEY_EXPORT_VID_RECORD = "KEY_EXPORT_VIDEO_RECORD"
        const val KEY_RATE_3_PRJ = "KEY_RATE_PROMO_TIME_3_PRJ"
        const val KEY_RATE_AFT_SUB = "KEY_RATE_PROMO_TIME_AFT_SUB"

        // DIALOG FRAGMENT TAG
        private const val TAG_TUTORIAL_ONBOARD_FRAGMENT = "tagTutorialOnboard"
        /**
         * Each tag names one dialog fragment in the FragmentManager and is the key for the
         * duplicate check in its show method.
         */
        private const val TAG_SUB_AFT_IAP_FRAGMENT = "tagSubAftIap"
        private const val TAG_IAP_POPUP = "tagIapWoPopup"
        private const val TAG_IAP_C365_FRAGMENT = "tagIapC365"
        private const val TAG_IAP_C365_ALL_FEATURE_FRAGMENT = "tagIapC365AllFeature"
        private const val TAG_IAP_WOPRO_FRAGMENT = "tagIapWoPro"
        private const val TAG_IAP_WOPRO_ALL_FEATURE_FRAGMENT = "tagIapWoProAllFeature"

        // Default Bitmap height
        private const val DEFAULT_LONG_BMP_HEIGHT = 150

        // URL
        private const val pp_url = "https://www.vendor.example/privacy_policy"
        private const val tos_url = "https://www.vendor.example/terms_of_service"
        const val fb_group_url = "https://social.vendor.example/groups/app/"

        /**
         * Shows a short snackbar with the given background color and black text; the call is
         * skipped when either the context or the anchor view is null.
         */
        fun showSnack(ct: Context?, view: View?, colorResId: Int, strResId: Int) {
            if (ct != null && view != null) {
                Snackbar.make(view, strResId, Snackbar.LENGTH_SHORT)
                        .setBackgroundTint(ContextCompat.getColor(ct, colorResId))
                        .setTextColor(ContextCompat.getColor(ct, R.color.colorBlack)).show()
            }
        }

        /**
         * Same as the resource overload, but takes a ready-made string.
         */
        fun showSnack(ct: Context?, view: View?, colorResId: Int, str: String) {
            if (ct != null && view != null) {
                Snackbar.make(view, str, Snackbar.LENGTH_SHORT)
                        .setBackgroundTint(ContextCompat.getColor(ct, colorResId))
                        .setTextColor(ContextCompat.getColor(ct, R.color.colorBlack)).show()
            }
        }

        /**
         * Shows at most one indefinite snackbar at a time. If one is already tracked the call
         * returns, and a null context leaves the field null so a later call can try again.
         */
        fun showSnackIndefinite(ct: Context?, view: View, colorResId: Int, strResId: Int) {
            if (lastIndefiniteSnack != null) {
                return
            }
            if (ct != null) {
                lastIndefiniteSnack = Snackbar.make(view, strResId, Snackbar.LENGTH_INDEFINITE)
                        .setBackgroundTint(ContextCompat.getColor(ct, colorResId))
                        .setTextColor(ContextCompat.getColor(ct, R.color.colorBlack))
                lastIndefiniteSnack?.show()
            }
        }

        /**
         * Dismisses the tracked snackbar and clears the field; this must run before
         * showSnackIndefinite can show another one.
         */
        fun hideSnackIndefinite(){
            lastIndefiniteSnack?.dismiss()
            lastIndefiniteSnack = null
        }

        fun openTermOfService(ct: Context?, view: View, isOutside: Boolean) {
            openBrowser(ct, view, tos_url, isOutside)
        }

        fun openPrivacyPolicy(ct: Context?, view: View, isOutside: Boolean) {
            openBrowser(ct, view, pp_url, isOutside)
        }

        /**
         * Opens url with ACTION_VIEW. isOutside adds FLAG_ACTIVITY_NEW_TASK, which Android
         * requires when ct is not an Activity. If no app can handle the URI, the error snackbar is
         * shown on view instead, and a null ct makes the call do nothing.
         */
        fun openBrowser(ct: Context?, view: View, url: String?, isOutside: Boolean) {
            val browserIntent = Intent()
            browserIntent.action = Intent.ACTION_VIEW
            if (isOutside){
                browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            browserIntent.data = Uri.parse(url)
            try {
                ct?.startActivity(browserIntent)
            } catch (exception: ActivityNotFoundException) {
                exception.printStackTrace()
                showSnack(ct, view, R.color.colorRecord, R.string.error)
            }
        }

        fun openMarket(ct: Context?, view: View, packageName: String?, isOutside: Boolean) {
            val uriMarket = "market://details?id=$packageName"
            val browserIntent = Intent(Intent.ACTION_VIEW)
            if (isOutside){
                browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            browserIntent.data = Uri.parse(uriMarket)

            try {
                ct?.startActivity(browserIntent)
            } catch (exception: ActivityNotFoundException) {
                exception.printStackTrace()
                showSnack(ct, view, R.color.colorRecord, R.string.error)
            }
        }

        /**
         * Shares file as a PDF through a FileProvider URI under the authority made of the package
         * name plus .fileprovider. getUriForFile throws if the file lies outside the provider's
         * configured paths, and the chooser starts only when ct is non-null.
         */
        fun exportPdf(ct: Context?, file: File) {
            val authority = ct?.packageName + ".fileprovider"
            val apkURI = if (ct != null) FileProvider.getUriForFile(ct, authority, file) else null
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "application/pdf"
            shareIntent.putExtra(Intent.EXTRA_STREAM, apkURI)
            ct?.startActivity(Intent.createChooser(shareIntent, ct.getString(R.string.export_to)))
        }

        /**
         * Offers the share_app_with_friend_content text to any app that accepts plain text,
         * through a chooser.
         */
        fun shareAppWithFriend(ct: Context?) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, ct?.getString(R.string.share_app_with_friend_content))
            ct?.startActivity(Intent.createChooser(shareIntent, ct.getString(R.string.export_to)))
        }

        /**
         * Logged-in users get a Zendesk identity built from their name and email and go straight
         * to support. Others see a dialog: continuing as a guest sets an anonymous identity named
         * unknown and then launches support, while signing in opens WovAccountInfoActivity
         * instead. In both support paths the identity is set before launchSupportActivity, so it
         * is in place when the screen opens.
         */
        fun showSupport(ct: Context?, user: KdanCloudUser) {
            if (user.isLogin) {
                val identity = AnonymousIdentity.Builder()
                        .withNameIdentifier(user.userInfo?.name)
                        .withEmailIdentifier(user.userInfo?.email)
                        .build()
                Zendesk.INSTANCE.setIdentity(identity)

                launchSupportActivity(ct)
            } else {
                if (ct != null) {
                    AlertDialog.Builder(ct)
                            .setMessage(R.string.zendesk_sign_in_notify_message)
                            .setNegativeButton(R.string.zendesk_continue_as_guest) { dialog, which ->
                                val anonIdentity = AnonymousIdentity.Builder().withNameIdentifier("unknown").build()
                                Zendesk.INSTANCE.setIdentity(anonIdentity)
                                launchSupportActivity(ct)
                            }
                            .setPositiveButton(R.string.zendesk_sign_in) { dialog, which -> ct.startActivity(Intent(ct, WovAccountInfoActivity::class.java)) }
                            .show()
                }
            }
        }

        /**
         * Builds a request configuration whose subject and tags carry the app version, device
         * model and Android release. It then opens the help center for a fixed article category
         * with the contact-us button visible, passing that configuration along. The configuration
         * is built even when ct is null, but nothing is shown then.
         */
        fun launchSupportActivity(ct: Context?) {
            val appVersion = "1.0.0"
            val requestSubject = "Write-on Video $appVersion ${Build.MODEL.toString()}" +
                    "(Android ${Build.VERSION.RELEASE.toString()})"
            val req = RequestActivity.builder()
                    .withRequestSubject(requestSubject)
                    .withTags("android",
                            "write-on",
                            1000.toString(),
                            appVersion,
                            Build.MODEL.replace(" ", "_"),
                            "Android${Build.VERSION.RELEASE}")
                    .config()

            if (ct != null) {
                HelpCenterActivity.builder()
                        .withArticlesForCategoryIds(900000189086L)
                        .withContactUsButtonVisible(true)
                        .show(ct, req)
            }
        }

        /**
         * Opens an email app through ACTION_SENDTO with a mailto URI addressed to the report_email
         * string. Each part is URI-encoded, so the spaces and semicolons in the subject survive.
         * If no app handles it, the exception is only printed and the user sees no message.
         */
        fun contactUs(ct: Context?) {
            val recipient = ct?.getString(R.string.report_email)
            val androidVersion = Build.MODEL + " Android " + Build.VERSION.RELEASE
            val subject = "Android Write-on Video ; Version 1.0.0 ; $androidVersion ; Report a bug"
            val body = ""

            val sendTo = Intent(Intent.ACTION_SENDTO)
            val uriText = "mailto:" + Uri.encode(recipient) +
                    "?subject=" + Uri.encode(subject) +
                    "&body=" + Uri.encode(body)
            val uri = Uri.parse(uriText)
            sendTo.data = uri
            // NEW_TASK lets this start from a non-Activity context.
            sendTo.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                ct?.startActivity(sendTo)
            } catch(e: ActivityNotFoundException) {
                e.printStackTrace()
            }

        }

        /**
         * Inflates the rate layout into an AlertDialog. The Google Play button logs an event,
         * closes the dialog and opens this app's own store page in the current task; Later only
         * closes the dialog. A null ct shows nothing.
         */
        fun showRateUs(ct: Context?, view: View) {
            if (ct != null) {
                val dialogBuilder = AlertDialog.Builder(ct).create()
                val inflater = dialogBuilder.layoutInflater
                val dialog = inflater.inflate(R.layout.dialog_rate_us, null)
                dialog.findViewById<TextView>(R.id.rate_us_tv_google_play).setOnClickListener {
                    AnalyticsUtil.logEvent("Community_User_RateUs")
                    dialogBuilder.dismiss()
                    openMarket(ct, view, ct.packageName, false)
                }
                dialog.findViewById<TextView>(R.id.rate_us_tv_later).setOnClickListener {
                    dialogBuilder.dismiss()
                }
                dialogBuilder.setView(dialog)
                val window = dialogBuilder.window
                // The transparent window background leaves only the inflated layout's own drawing
                // visible.
                window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)
                dialogBuilder.show()
            }
        }

        fun showPromoPopup(fm: FragmentManager, promo: PromoType) {
            // showNow commits synchronously, so the tag is found at once and a second rapid call
            // returns here instead of stacking another dialog.
            if (fm.findFragmentByTag(TAG_IAP_POPUP) != null) {
                return
            }
            PromoPopupDialogFragment(promo, fm).apply {
                showNow(fm, TAG_IAP_POPUP)
            }
        }

        fun showTutorialOnBoard(fm: FragmentManager){
            if (fm.findFragmentByTag(TAG_TUTORIAL_ONBOARD_FRAGMENT) != null) {
                return
            }
            TutorialOnBoardDialogFragment().apply {
                showNow(fm, TAG_TUTORIAL_ONBOARD_FRAGMENT)
            }
        }

        fun showSignUpAftSub(fm: FragmentManager){
            if (fm.findFragmentByTag(TAG_SUB_AFT_IAP_FRAGMENT) != null) {
                return
            }
            SignUpPromoDialogFragment().apply {
                showNow(fm, TAG_SUB_AFT_IAP_FRAGMENT)
            }
        }

        /**
         * Logs Subs_Btn_Upgrd with the entry path as the Enter parameter before showing. When the
         * dialog is already attached the check returns first, so no event is logged.
         */
        fun showIapC365(fm: FragmentManager, eventPath: String?) {
            if (fm.findFragmentByTag(TAG_IAP_C365_FRAGMENT) != null) {
                return
            }
            val params = Bundle().apply { putString("Enter", eventPath) }
            AnalyticsUtil.logEvent("Subs_Btn_Upgrd", params)

            IapC365Fragment(eventPath).apply {
                showNow(fm, TAG_IAP_C365_FRAGMENT)
            }
        }

        /**
         * Dismisses only when the fragment under the tag really is an IapC365Fragment; anything
         * else, or no fragment, is ignored.
         */
        fun hideIapC365(fm: FragmentManager) {
            val fragment = fm.findFragmentByTag(TAG_IAP_C365_FRAGMENT)
            if(fragment != null){
                val tmpFM = fragment as? IapC365Fragment
                tmpFM?.dismiss()
            }
        }

        fun showIapC365AllFeature(fm: FragmentManager) {
            if (fm.findFragmentByTag(TAG_IAP_C365_ALL_FEATURE_FRAGMENT) != null) {
                return
            }
            IapC365AllFeatureFragment().apply {
                showNow(fm, TAG_IAP_C365_ALL_FEATURE_FRAGMENT)
            }
        }

        fun showIapWoPro(fm: FragmentManager, eventPath: String?) {
            if (fm.findFragmentByTag(TAG_IAP_WOPRO_FRAGMENT) != null) {
                return
            }
            IapWoProFragment(eventPath).apply {
                showNow(fm, TAG_IAP_WOPRO_FRAGMENT)
            }
        }

        fun showIapWoProAllFeature(fm: FragmentManager) {
            if (fm.findFragmentByTag(TAG_IAP_WOPRO_ALL_FEATURE_FRAGMENT) != null) {
                return
            }
            IapWoProAllFeatureFragment().apply {
                showNow(fm, TAG_IAP_WOPRO_ALL_FEATURE_FRAGMENT)
            }
        }

        /**
         * Parses day, month (1-based, as MM expects) and year in the default time zone, which
         * gives local midnight of that day, and returns seconds since the epoch. Unparseable text
         * makes parse throw ParseException; the 0 fallback applies only if parse returns null.
         */
        fun dateToTimestamp(day: Int, month: Int, year: Int): Long =
                (SimpleDateFormat("dd.MM.yyyy")
                        .parse("$day.$month.$year")?.time ?: 0L)
                        .let {
                            // Converts the parsed millisecond value to seconds since the epoch.
                            TimeUnit.MILLISECONDS.toSeconds(it)
                        }

        /**
         * Renders view into a new ARGB_8888 bitmap at its current size. The view must already be
         * laid out, because a zero width or height makes createBitmap throw. Measuring with
         * EXACTLY specs keeps the size unchanged before drawing.
         */
        fun getViewBitmap(view: View): Bitmap {
            val w = view.getWidth()
            val h = view.getHeight()
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        }

        /**
         * Timeline scale of 20 dp per second: for example, 60 dp gives 3 s.
         */
        fun dpToTime(dp: Int): Float {
            return dp/20f
        }

        /**
         * Inverse of dpToTime: 3 s gives 60 dp.
         */
        fun timeToDp(time: Float): Float {
            return time*20f
        }

        /**
         * Builds a filmstrip bitmap DEFAULT_LONG_BMP_HEIGHT tall whose width follows the 20
         * dp-per-second timeline. For example, a 10000 ms clip is 200 dp. If that converts to 400
         * px and the first frame is 1920x1080, each tile is 150*1920/1080 ≈ 266.7 px wide and
         * bmpCount is round(1.5) = 2. The bitmap is then 533 px wide, and frames are sampled 5000
         * ms apart.
         */
        fun getLongBitmap(path: String, durationInMs: Float): Bitmap {
            val firstFrameBmp = ffmpegNativeLibrary.nativeGetFrameBitmap(path, 0L)
            val totalWidth = SizeUtils.dp2px(timeToDp(durationInMs / 1000))
            // The tile width keeps the first frame's aspect ratio at the fixed height.
            val baseBmpWidth: Float = DEFAULT_LONG_BMP_HEIGHT * (firstFrameBmp.width.toFloat() / firstFrameBmp.height)
            // This is the number of tiles needed to cover the timeline width, with a minimum of
            // one so very short clips still produce a bitmap.
            val bmpCount: Int = (totalWidth/baseBmpWidth).roundToInt().coerceAtLeast(1)

            val longBmp = Bitmap.createBitmap((bmpCount*baseBmpWidth).roundToInt(), DEFAULT_LONG_BMP_HEIGHT, Bitmap.Config.ARGB_8888)
            val longBmpCanvas = Canvas(longBmp)

            longBmpCanvas.drawBitmap(firstFrameBmp, Rect(0, 0, firstFrameBmp.width, firstFrameBmp.height), Rect(0, 0, baseBmpWidth.roundToInt(), DEFAULT_LONG_BMP_HEIGHT), null)
            // This is the spacing between sampled frames in milliseconds, truncated to a whole
            // number.
            val dur = (durationInMs/bmpCount).toLong()
            var i = 1

            // Slot 0 holds the first frame; frames at i * dur go to slot i
            while (i <= bmpCount) {
                val frameTime = i * dur
                // Keeps each requested timestamp at or before the clip end.
                val timeStamp = if (frameTime > durationInMs) durationInMs.toLong() else frameTime
                // A null frame skips the draw and leaves that tile transparent.
                ffmpegNativeLibrary.nativeGetFrameBitmap(path, timeStamp)?.let {
                    longBmpCanvas.drawBitmap(it, Rect(0, 0, firstFrameBmp.width, firstFrameBmp.height), Rect((i*baseBmpWidth).roundToInt(), 0, ((i+1)*baseBmpWidth).roundToInt(), DEFAULT_LONG_BMP_HEIGHT), null)
                }
                i++
            }
            return longBmp
        }

        /**
         * Grabs the frame at timeInMs from a file inside the project folder and writes it to
         * previewName in the same folder, passing 20 to FileUtils.writeBitmapToFile. It returns
         * the written file.
         */
        fun savePreviewBitmap(pID: String, sourcePath: String, previewName: String, timeInMs: Long): File {
            val sourceFile = getPrjAbsFile(pID, sourcePath)
            val destFile = getPrjAbsFile(pID, previewName)
            val sourceBitmap: Bitmap = getPreviewBitmap(sourceFile.absolutePath, timeInMs)
            FileUtils.writeBitmapToFile(sourceBitmap, destFile, 20)
            return destFile
        }

        fun getPreviewBitmap(path: String, timeInMs: Long): Bitmap {
            return ffmpegNativeLibrary.nativeGetFrameBitmap(path, timeInMs)
        }

        /**
         * Resolves relativePath under PROJECTS_FOLDER/pID; neither part is checked or created.
         */
        fun getPrjAbsFile(pID: String, relativePath: String): File {
            return File(Config.PROJECTS_FOLDER, "$pID/$relativePath")
        }

        /**
         * Concatenates the current epoch seconds with a random number rounded into 100000..999999,
         * so the ID always ends in six random digits after the seconds value.
         */
        fun generateProjectID(): String {
            val timeNow = Date().time/1000
            val ranInt = (Math.random()*(999999-100000)+100000).roundToLong()
            return "$timeNow$ranInt"
        }

        /**
         * Returns true only for ConnectionResult.SUCCESS; any other status, such as an outdated or
         * disabled Play services install, counts as unavailable.
         */
        fun isGooglePlayServicesAvailable(context: Context): Boolean {
            val googleApiAvailability = GoogleApiAvailabilityLight.getInstance()
            val status = googleApiAvailability.isGooglePlayServicesAvailable(context)
            return ConnectionResult.SUCCESS == status
        }
    }
}
