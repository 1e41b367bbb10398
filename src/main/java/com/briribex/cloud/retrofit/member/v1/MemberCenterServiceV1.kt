/*
 * Retrofit endpoint that fetches member info, passing the access token as a query parameter; the
 * Observable emits the whole Response, so callers can check the HTTP status.
 */
package com.briribex.cloud.retrofit.member.v1

import com.briribex.cloud.retrofit.member.v1.data.MemberInfoData
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface MemberCenterServiceV1 {

    @GET("member_info")
    fun getMemberInfo(
        @Query("access_token") accessToken: String
    ): Observable<Response<MemberInfoData>>

    companion object {

        const val BASE_URL: String = "/api/v1/"

    }

}
