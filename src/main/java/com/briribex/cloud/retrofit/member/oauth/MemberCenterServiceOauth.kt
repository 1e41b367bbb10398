/*
 * Declares two Retrofit POST calls to the same token path. One trades email and password for
 * tokens, the other an old refresh token; the body's grant_type tells them apart. Both emit the
 * whole Response through an RxJava Observable, so callers can check the HTTP status first.
 */
package com.briribex.cloud.retrofit.member.oauth

import com.briribex.cloud.retrofit.member.oauth.body.RefreshTokenBody
import com.briribex.cloud.retrofit.member.oauth.body.RequireTokenBody
import com.briribex.cloud.retrofit.member.oauth.data.OathTokenData
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 登入/交換token 服務
 */
interface MemberCenterServiceOauth {
    companion object {
        /**
         * The trailing slash keeps a relative path like token under oauth rather than replacing
         * it.
         */
        const val BASE_URL = "/oauth/"
    }

    /**
     * 使用 email & password 交換 token
     */
    @POST("token")
    fun requireToken(
        @Header("Content-Type") contentType: String = "application/json",
        @Body body: RequireTokenBody
    ): Observable<Response<OathTokenData>>

    /**
     * 使用舊的 refresh token 交換新的 token
     */
    @POST("token")
    fun refreshToken(
        @Header("Content-Type") contentType: String = "application/json",
        @Body body: RefreshTokenBody
    ): Observable<Response<OathTokenData>>
}
