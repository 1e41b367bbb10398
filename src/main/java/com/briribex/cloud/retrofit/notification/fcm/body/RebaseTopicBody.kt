package com.briribex.cloud.retrofit.notification.fcm.body

import com.google.gson.annotations.SerializedName

/**
 * @desc 移除舊訂閱並訂閱新服務
 */
data class RebaseTopicBody (
    @SerializedName("instance_id") val instanceId:String,
    @SerializedName("bundle_id") val bundleId:String,
    @SerializedName("device_lang") val deviceLang:String,
    @SerializedName("country") val country:String,
    @SerializedName("time_offset") val timeOffset:String,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("platform") val platform: String? = null
)
