/*
 * Builds the FCM Retrofit service from the given OkHttpClient and holds it, creating it once while
 * the holder is constructed.
 */
package com.briribex.cloud.retrofit.notification

import app.cloud2.CloudApiFactory
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.notification.fcm.FcmService
import okhttp3.OkHttpClient

class NotificationV3Holder constructor(private val okHttpClient: OkHttpClient) {
    //APS FCM service
    var fcmService: FcmService = buildFcmService()
        private set

    /**
     * The base URL is the APNS-center host followed by /api/v3/fcm/, so FcmService paths resolve
     * under that prefix.
     */
    private fun buildFcmService(): FcmService {
        return CloudApiFactory.getRetrofit(
            okHttpClient,
            ApiConstants.HOST_APNS_CENTER + FcmService.BASE_URL
        ).create(FcmService::class.java)
    }
}
