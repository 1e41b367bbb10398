/*
 * Retrofit contract for the v3 FCM rebase_topic POST, which sends a RebaseTopicBody and delivers
 * the reply through an RxJava Observable.
 */
package com.briribex.cloud.retrofit.notification.fcm

import com.briribex.cloud.retrofit.notification.fcm.body.RebaseTopicBody
import com.briribex.cloud.retrofit.notification.fcm.data.RebaseTopicData
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface FcmService {
    companion object {
        const val BASE_URL = "/api/v3/fcm/"
    }

    /**
     * Wrapping the result in Response makes HTTP error statuses arrive as emitted items to
     * inspect, not as onError.
     */
    @POST("rebase_topic")
    fun rebaseTopic(@Body fields: RebaseTopicBody): Observable<Response<RebaseTopicData>>
}
