/*
 * Registers this device for server-side push topics by posting its FCM token, app package,
 * language, country, rounded time zone offset, optional member access token and target platform.
 * subscribeFcmTopic starts the work on a background coroutine and returns at once. For a logged-in
 * member it first waits for any running user info request. It gives up without calling either
 * callback if user info is missing or the check throws. Otherwise, the result of the single
 * blocking request goes to onNext or onError.
 */
package com.briribex.cloud.cloudmessage.topic

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.briribex.android.velderex.R
import com.briribex.cloud.retrofit.notification.NotificationV3Holder
import com.briribex.cloud.retrofit.notification.fcm.body.RebaseTopicBody
import com.briribex.cloud.retrofit.notification.fcm.data.RebaseTopicData
import com.briribex.cloud.screen.model.KdanCloudUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class SubscribeTopicHelper(
    val context: Context,
    val kdanCloudUser: KdanCloudUser,
    val notificationV3Holder: NotificationV3Holder
) {

    /**
     * Read only when the request body is built inside the coroutine, so set it before calling
     * subscribeFcmTopic to be sure it applies.
     */
    var platform = TopicPlatform.NON_SPECIFIED

    fun subscribeFcmTopic(
        onNext: (Response<RebaseTopicData>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Uses the IO dispatcher because the code below sleeps and blocks on the network call; the
        // launched job is not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            // 若是登入過的用戶，等待其經由UserApi取得資訊後，再訂閱主題類別
            if (kdanCloudUser.isLoggedIn()) {
                try {
                    if (kdanCloudUser.userInfoRequest.isRunning) {
                        // 正在請求資訊中，等待callback結果
                        do {
                            // Polls every 100 ms, with no limit, until the running user info
                            // request finishes.
                            Thread.sleep(100)
                        } while (kdanCloudUser.userInfoRequest.isRunning)
                    } else if (!kdanCloudUser.hasUserInfo()) {
                        // Skip subscribing when the user info is unavailable
                        return@launch
                    }
                } catch (e: Throwable) {
                    // Any failure while checking user info ends the job silently, with neither
                    // callback invoked.
                    return@launch
                }
            }

            // 取得訂閱主題類別所需資訊
            val instanceId = FirebaseInstanceId.getInstance()
            // A null token is sent as an empty string rather than skipping the request.
            val fcmToken = instanceId.token ?: ""
            val packageName = context.packageName
            val language = context.getString(R.string.device_language_for_fcm)
            val countryCode = Locale.getDefault().country
            val timeZone = TimeZone.getDefault()
            val calendar = GregorianCalendar.getInstance(timeZone)
            val offsetInMillis = timeZone.getOffset(calendar.timeInMillis)
            // Using hour and minute to check and calculate
            val timeOffsetHours = offsetInMillis / 3600000
            // Integer division truncates toward zero. For +5:30 the offset is 19,800,000 ms,
            // giving 5 hours and 30 minutes, which is sent as "6". For -3:30 it gives -3 hours and
            // -30 minutes, which is sent as "-3".
            val timeOffsetMinutes = offsetInMillis / 60000 % 60
            // Non-negative offsets with extra minutes are rounded up to the next hour
            val timeOffsetHourText =
                if (timeOffsetHours >= 0 && timeOffsetMinutes != 0) "${timeOffsetHours + 1}" else "$timeOffsetHours"
            // The member's token lets the server pick the member's topics.
            val accessToken = if (kdanCloudUser.isLoggedIn()) kdanCloudUser.getAccessToken() else null
            // NON_SPECIFIED maps to null, so the body then carries no platform value.
            val platformParam = platform.param

            // 傳送訂閱主題類別的request
            val body = RebaseTopicBody(
                instanceId = fcmToken,
                bundleId = packageName,
                deviceLang = language,
                country = countryCode,
                timeOffset = timeOffsetHourText,
                accessToken = accessToken,
                platform = platformParam
            )
            // blockingSubscribe holds this IO thread until the call ends, then runs the matching
            // callback on it.
            notificationV3Holder.fcmService.rebaseTopic(body).blockingSubscribe(
                { response -> onNext(response) },
                { throwable -> onError(throwable) }
            )
        }
    }

    /**
     * Each value carries the platform string sent to the server.
     */
    enum class TopicPlatform(val param: String?) {
        NON_SPECIFIED(null),
        ANDROID_ONLY("android"),
        IOS_ONLY("ios")
    }
}
