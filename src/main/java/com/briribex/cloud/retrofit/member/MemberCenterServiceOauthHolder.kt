/*
 * Wraps a MemberCenterServiceOauth built by CloudApiFactory and forwards refreshToken and
 * requireToken to it unchanged. Callers keep one object while the base URL behind it can be
 * swapped.
 */
package com.briribex.cloud.retrofit.member

import app.cloud2.CloudApiFactory
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.member.oauth.MemberCenterServiceOauth
import com.briribex.cloud.retrofit.member.oauth.body.RefreshTokenBody
import com.briribex.cloud.retrofit.member.oauth.body.RequireTokenBody
import com.briribex.cloud.retrofit.member.oauth.data.OathTokenData
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Response

class MemberCenterServiceOauthHolder(
    private val okHttpClient: OkHttpClient
) : MemberCenterServiceOauth {

    /**
     * Starts on ApiConstants.HOST_MEMBER_CENTER_V4 and is reassigned only by changeBaseUrl.
     */
    private var service: MemberCenterServiceOauth =
        CloudApiFactory.createMemberCenterServiceOauth(ApiConstants.HOST_MEMBER_CENTER_V4, okHttpClient)

    /**
     * Rebuilds the service with the same OkHttpClient. Later calls use the new base URL, while
     * Observables returned earlier stay tied to the previous instance.
     */
    fun changeBaseUrl(baseUrl: String) {
        service = CloudApiFactory.createMemberCenterServiceOauth(baseUrl, okHttpClient)
    }

    override fun refreshToken(contentType: String, body: RefreshTokenBody): Observable<Response<OathTokenData>> {
        return service.refreshToken(contentType, body)
    }

    override fun requireToken(contentType: String, body: RequireTokenBody): Observable<Response<OathTokenData>> {
        return service.requireToken(contentType, body)
    }


}
