/*
 * Lets callers upload a video by passing a token string and files instead of prebuilt multipart
 * parts.
 */
package com.briribex.cloud.retrofit.anizone.v1

import com.briribex.cloud.retrofit.anizone.v1.data.PostCreateVideo2017Data
import com.briribex.cloud.retrofit.anizone.v1.data.PostCreateVideo2017VideoMeta

import java.io.File

import mj.l_2

import okhttp3.MultipartBody
import okhttp3.RequestBody

object AnizoneServiceUtils {
    /**
     * It's for iAnimagic 2017
     */
    @JvmOverloads
    fun AnizoneService.postCreateVideo2017(
        accessToken: String,
        videoFile: File,
        videoMeta: PostCreateVideo2017VideoMeta,
        attachedFileBackground: File? = null
    ): l_2<PostCreateVideo2017Data> {
        // A null media type sends the token part without a Content-Type header.
        val accessTokenRequestBody = RequestBody.create(null, accessToken)
        // The part's filename is the file's own name, e.g. clip.mp4 for /sdcard/clip.mp4.
        val videoFilePart = MultipartBody.Part.createFormData(
            AnizoneService.POST_IANIMAGIC_2017_CREATE_VIDEO_VIDEO_FIELD_NAME,
            videoFile.name,
            RequestBody.create(null, videoFile)
        )

        // Without a background file the attached_file part is left out rather than sent empty.
        return if (attachedFileBackground == null) {
            postCreateVideo2017(accessTokenRequestBody, videoFilePart, videoMeta)
        } else {
            postCreateVideo2017(accessTokenRequestBody, videoFilePart, videoMeta, MultipartBody.Part.createFormData(
                AnizoneService.POST_IANIMAGIC_2017_CREATE_VIDEO_ATTACHED_FILE_FIELD_NAME,
                attachedFileBackground.name,
                RequestBody.create(null, attachedFileBackground)
            ))
        }
    }
}
