/*
 * Keeps one Retrofit service each for users, file objects, folders and share links, all sharing
 * one OkHttpClient. Each builder picks the CDN or direct data-center host from the current useCdn
 * value and appends its own api/v3 path. All four services are created at construction and rebuilt
 * together whenever useCdn changes. Service references read before a toggle still target the old
 * host, so callers should read the properties again afterwards.
 */
package com.briribex.cloud.retrofit.datacenter.v3

import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.datacenter.v3.file.FileService
import com.briribex.cloud.retrofit.datacenter.v3.folder.FolderService
import com.briribex.cloud.retrofit.datacenter.v3.share.ShareLinkService
import com.briribex.cloud.retrofit.datacenter.v3.user.UserService
import okhttp3.OkHttpClient
import app.cloud2.CloudApiFactory

class DataCenterV3Holder(
    private val okHttpClient: OkHttpClient,
    useCdn: Boolean = false
) {
    var useCdn = useCdn
        set(value) {
            // Returns early when the value is unchanged, so setting the same flag builds no new
            // Retrofit instances.
            if (field == value) return

            field = value

            // Services are bound to a host, so rebuild them when switching between CDN and direct
            userService = buildUserService()
            fileService = buildFileService()
            folderService = buildFolderService()
            shareLinkService = buildShareLinkService()
        }

    /**
     * Initializers run in declaration order, so useCdn, declared above, is already set when this
     * calls its builder; declared below, it would still read false here.
     */
    var userService: UserService = buildUserService()
        private set

    var fileService: FileService = buildFileService()
        private set

    var folderService: FolderService = buildFolderService()
        private set

    var shareLinkService: ShareLinkService = buildShareLinkService()
        private set

    private fun buildFileService(): FileService {
        val host = if (useCdn)
            ApiConstants.HOST_DATA_CENTER_V3_CDN
        else
            ApiConstants.HOST_DATA_CENTER_V3

        // The base URL is the host plus a path ending in a slash, such as the CDN host followed by
        // api/v3/file_objects/, which Retrofit needs for relative endpoints.
        return CloudApiFactory
            .getRetrofit(okHttpClient, host + "api/v3/file_objects/")
            .create(FileService::class.java)
    }

    private fun buildFolderService(): FolderService {
        val host = if (useCdn)
            ApiConstants.HOST_DATA_CENTER_V3_CDN
        else
            ApiConstants.HOST_DATA_CENTER_V3

        return CloudApiFactory
            .getRetrofit(okHttpClient, host + "api/v3/folders/")
            .create(FolderService::class.java)
    }

    private fun buildShareLinkService(): ShareLinkService {
        val host = if (useCdn)
            ApiConstants.HOST_DATA_CENTER_V3_CDN
        else
            ApiConstants.HOST_DATA_CENTER_V3

        return CloudApiFactory
            .getRetrofit(okHttpClient, host + "api/v3/share_links/")
            .create(ShareLinkService::class.java)
    }

    private fun buildUserService(): UserService {
        val host = if (useCdn)
            ApiConstants.HOST_DATA_CENTER_V3_CDN
        else
            ApiConstants.HOST_DATA_CENTER_V3

        return CloudApiFactory
            .getRetrofit(okHttpClient, host + "api/v3/users/")
            .create(UserService::class.java)
    }
}
