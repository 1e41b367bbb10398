/*
 * Retrofit contract for member-center v5 endpoints: one authorized multipart icon upload that
 * returns the raw HTTP response around UploadIconData.
 */
package com.briribex.cloud.retrofit.member.v5

import com.briribex.cloud.retrofit.member.v5.data.icon.UploadIconData
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * For Member Center API V5
 */
interface MemberCenterServiceV5 {

    companion object {
        /**
         * Ends in a slash so relative paths like member_icon/upload_icon resolve beneath it
         * instead of replacing its last segment.
         */
        const val BASE_URL = "/api/v5/"
    }

    // Update icon for member
    @POST("member_icon/upload_icon")
    suspend fun uploadIcon(
            @Header("Authorization") authorization:String,
            @Body body: MultipartBody
            ): Response<UploadIconData>

}
