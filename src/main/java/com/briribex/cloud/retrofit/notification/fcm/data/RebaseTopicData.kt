/*
 * Gson model of a response whose nullable data object holds topic lists to subscribe to and to
 * unsubscribe from.
 */
package com.briribex.cloud.retrofit.notification.fcm.data

import com.google.gson.annotations.SerializedName

data class RebaseTopicData(
    @SerializedName("data")
    val data: Data?
) {

    data class Data(
        @SerializedName("subscribe_topics")
        val subscribeTopics: List<String>?,
        @SerializedName("unsubscribe_topics")
        val unSubscribeTopics: List<String>?
    )
}
