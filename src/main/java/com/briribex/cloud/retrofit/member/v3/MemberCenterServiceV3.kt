/*
 * Declares Retrofit POST calls, under the v3 API path, that check whether an email is registered
 * and that sign in or up through a third-party provider. Every argument is passed as a query
 * parameter.
 */
package com.briribex.cloud.retrofit.member.v3

import com.briribex.cloud.retrofit.member.v3.data.IsEmailExistData
import com.briribex.cloud.retrofit.member.v3.data.ThirdPartySignInUpData
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

interface MemberCenterServiceV3 {

    companion object {
        const val BASE_URL = "/api/v3/"
    }

    @POST("verification/email_existed")
    fun isEmailExist(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("email") email: String
    ): Observable<Response<IsEmailExistData>>

    /**
     * email and password default to null, and Retrofit leaves out null query values, so they are
     * sent only when given.
     */
    @POST("verification/through_omniauth")
    fun thirdPartySignInUp(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("provider") provider: String,
        @Query("omniauth_token") omniauthToken: String,
        @Query("email") email: String? = null,
        @Query("password") password: String? = null
    ): Observable<Response<ThirdPartySignInUpData>>
}
