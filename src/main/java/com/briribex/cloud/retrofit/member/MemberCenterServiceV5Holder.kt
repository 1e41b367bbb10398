/*
 * Forwards uploadIcon to a MemberCenterServiceV5 built by CloudApiFactory on
 * ApiConstants.HOST_MEMBER_CENTER_V5. changeBaseUrl rebuilds that service on another base URL with
 * the same OkHttpClient.
 */
package com.briribex.cloud.retrofit.member

import app.cloud2.CloudApiFactory
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.member.v5.MemberCenterServiceV5
import com.briribex.cloud.retrofit.member.v5.data.icon.UploadIconData
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Response

class MemberCenterServiceV5Holder(
    private val okHttpClient: OkHttpClient
) : MemberCenterServiceV5 {

    private var service: MemberCenterServiceV5 =
        CloudApiFactory.createMemberCenterServiceV5(ApiConstants.HOST_MEMBER_CENTER_V5, okHttpClient)

    fun changeBaseUrl(baseUrl: String) {
        service = CloudApiFactory.createMemberCenterServiceV5(baseUrl, okHttpClient)
    }

    /**
     * A suspend call that returns the Response directly rather than an Observable, so it must run
     * inside a coroutine. The multipart body is passed through untouched.
     */
    override suspend fun uploadIcon(authorization: String, body: MultipartBody): Response<UploadIconData> {
        return service.uploadIcon(authorization, body)
    }


}
