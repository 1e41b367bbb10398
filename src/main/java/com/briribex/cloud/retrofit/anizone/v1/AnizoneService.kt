/*
 * Declares Retrofit endpoints for fetching preload data and for a multipart iAnimagic 2017 video
 * upload; the companion holds the base path and the form field names the upload parts use.
 */
package com.briribex.cloud.retrofit.anizone.v1

import com.briribex.cloud.retrofit.anizone.v1.data.GetPreloadData
import com.briribex.cloud.retrofit.anizone.v1.data.PostCreateVideo2017Data
import com.briribex.cloud.retrofit.anizone.v1.data.PostCreateVideo2017VideoMeta

import mj.l_2

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AnizoneService {
    @GET("preload")
    fun getPreloadData(): l_2<GetPreloadData>

    @Multipart
    @POST("ianimagic2017/create_video")
    fun postCreateVideo2017(
        @Part("access_token") accessToken: RequestBody?,
        @Part videoPart: MultipartBody.Part?,
        @Part("video_meta") videoMetaData: PostCreateVideo2017VideoMeta?,
        @Part attachedFilePart: MultipartBody.Part? = null
    ): l_2<PostCreateVideo2017Data>

    companion object {
        const val BASE_URL = "/api/v1/"

        const val POST_IANIMAGIC_2017_CREATE_VIDEO_VIDEO_FIELD_NAME = "video"
        const val POST_IANIMAGIC_2017_CREATE_VIDEO_ATTACHED_FILE_FIELD_NAME = "attached_file"
    }
}
