/*
 * Shared utilities for resolving project cache files, converting dates, building request IDs,
 * opening links, the store page and the help center, and showing tinted snackbars. Link-opening
 * paths start a VIEW intent and, when no app handles it, report an error through showSnackbar in
 * the given container. A null context makes these helpers do nothing visible, and snackbars also
 * need a non-null container.
 */
package app.dialog

import analytics2.EventBroadcaster
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.material.snackbar.Snackbar
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.videosdk.edit.nativePort.AVEdit
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.request.RequestActivity

/**
 * App-wide helpers. Callers reach them both as AppHelper.x and as AppHelper.helper.x.
 */
object AppHelper {
    var snackbar : Snackbar? = null
    val videoEdit = AVEdit()

    val helper: AppHelper
        get() = this

    /**
     * Builds projectsDir/pID/relativePath, e.g. pID "p1" and "img/a.png" give
     * projectsDir/p1/img/a.png; nothing is checked or created.
     */
    fun getCacheFile(pID : String, relativePath : String) : File {
        return File(Config.projectsDir, "$pID/$relativePath")
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    fun isPlayServicesAvailable(ctx : Context) : Boolean {
        val googleApiAvailability = GoogleApiAvailabilityLight.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(ctx)
        return resultCode == ConnectionResult.SUCCESS
    }

    @SuppressLint("SimpleDateFormat")
    fun dateToSeconds(day : Int, month : Int, year : Int): Long {
        val sdf = SimpleDateFormat("dd.MM.yyyy")
        val date = sdf.parse("$day.$month.$year")
        return TimeUnit.MILLISECONDS.toSeconds(date?.time ?: 0)
    }

    /**
     * Appends a random number in 100000..999999 to epoch seconds, so the suffix is always six
     * digits: T seconds and random 123456 give "T123456".
     */
    fun generateRequestId() : String {
        val time = Date().time / 1000.toLong()
        val random = (100000 + 899999 * Math.random()).roundToLong()
        return time.toString() + random
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set by default so a non-activity context can start the intent; a
     * null context starts nothing.
     */
    fun openUrl(ctx: Context?, container : View?, url : String, inNewTask : Boolean = true) {
        val browse = Intent()
        browse.action = Intent.ACTION_VIEW
        if (inNewTask) {
            browse.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        browse.data = Uri.parse(url)
        try {
            ctx?.startActivity(browse)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            showSnackbar(ctx, container, R.color.colorRecord, R.string.error)
        }
    }

    fun openPrivacyPolicy(ctx: Context?, container : View?, storeApp : Boolean) {
        val url = "https://www.videoapp.example/privacy_policy"
        // With storeApp set the page opens in a new task, otherwise in the caller's task.
        if (storeApp) {
            openUrl(ctx, container, url)
        } else {
            openUrl(ctx, container, url, false)
        }
    }

    /**
     * Divides by 20, so 10 gives 0.5 and 20 gives 1.0.
     */
    fun toFloatScale(i : Int) : Float = i / 20f

    fun showRateUsDialog(ctx: Context?, container : View?) {
        if (ctx == null) return

        val builder = AlertDialog.Builder(ctx)
        // The dialog is created first so its own layoutInflater inflates the custom view, which
        // setView attaches before show.
        val dialog = builder.create()

        val inflater = dialog.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_rate_us, null)

        // Rate tap logs the event, closes the dialog, then opens the market URI for this package,
        // falling back to the error snackbar when no store app exists.
        dialogView.findViewById<TextView>(R.id.rate_us_tv_google_play)?.setOnClickListener { view ->
            EventBroadcaster.instance.dispatchEvent("Community_User_RateUs", null)
            dialog.dismiss()
            AppHelper.helper.run {
                val packageName = ctx.packageName
                val rateGooglePlayUri = "market://details?id=$packageName"

                val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(rateGooglePlayUri))
                try {
                    ctx.startActivity(intent)
                } catch (e : ActivityNotFoundException) {
                    e.printStackTrace()
                    showSnackbar(ctx, container, R.color.colorRecord, R.string.error)
                }
            }
        }
        dialogView.findViewById<TextView>(R.id.rate_us_tv_later)?.setOnClickListener { view ->
            dialog.dismiss()
        }

        dialog.setView(dialogView)
        dialog.window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)

        dialog.show()
    }

    fun openHelpCenter(ctx: Context?) {

        // Subject and tags carry the device model and OS release; spaces in the model become
        // underscores in its tag.
        val requestSubject = "Write-on Video 1.3.1 " + Build.MODEL.toString() + "(Android " + Build.VERSION.RELEASE + ")"
        val requestConfig = RequestActivity.builder()
            .withRequestSubject(requestSubject)
            .withTags("android",
                "write-on",
                1310.toString(),
                "1.3.1",
                Build.MODEL.replace(" ", "_"),
                "Android" + Build.VERSION.RELEASE)
            .config()

        // The request config is built regardless, but the help center opens only when a context is
        // given.
        if (ctx != null) {
            HelpCenterActivity.builder()
                .withArticlesForCategoryIds(900000189086L)
                .withContactUsButtonVisible(true)
                .show(ctx, requestConfig)
        }
    }

    fun showSnackbar(ctx: Context?, container : View?, colorBgRes : Int, @StringRes strRes : Int, short : Boolean = true) {
        if (ctx == null || container == null) return

        val length = if (short) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG
        // Text is resolved through the container's resources; the background tint comes from
        // colorBgRes and the text color is fixed.
        val snackbar = Snackbar.make(container, container.resources.getText(strRes), length)

        snackbar.setBackgroundTint(ContextCompat.getColor(ctx, colorBgRes))
        snackbar.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlack))
        snackbar.show()
    }

    fun showSnackbar(ctx: Context?, container : View?, colorBgRes : Int, stringText : String, short : Boolean = true) {
        if (ctx == null || container == null) return

        val length = if (short) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG
        val snackbar = Snackbar.make(container, stringText, length)

        snackbar.setBackgroundTint(ContextCompat.getColor(ctx, colorBgRes))
        snackbar.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlack))
        snackbar.show()
    }
}
