/*
 * Models one JSON reply that describes a stored file: a top-level message plus a data object
 * holding file, project, storage and uploader fields. Gson matches each JSON key named in
 * @SerializedName to a property and builds the nested File, Uploader and IconUrl objects from the
 * matching nested JSON objects. Properties typed with a question mark accept null. Gson fills
 * fields by reflection, not through the constructor, so a key missing from the JSON can still
 * leave a property null even if its type is not nullable.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

/**
 * Outer envelope of the reply. The message string sits beside the data object, and data is decoded
 * into a File.
 */
data class FileInfoData(
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val data: File
) {
    /**
     * Fields of one file record. Here, size and currentAppVersion are Long, so values above the
     * Int range still parse, while id-like fields are Int and need numbers within that range. The
     * three HashMap fields (otherInfos, thumbnailUrl, compressUrl) accept JSON objects with any
     * keys, as long as each value reads as a string. A JSON null for a non-null Boolean or Int
     * field is not rejected during parsing.
     */
    data class File(
        @SerializedName("object_type")
        val objectType: String,
        @SerializedName("id")
        val id: Int,
        @SerializedName("user_id")
        val userId: Int,
        @SerializedName("app_id")
        val appId: Int,
        @SerializedName("project_id")
        val projectId: String,
        @SerializedName("url")
        val url: String?,
        @SerializedName("size")
        val size: Long,
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("updated_at")
        val updatedAt: String,
        @SerializedName("project_name")
        val projectName: String,
        @SerializedName("project_created_at")
        val projectCreatedAt: String?,
        @SerializedName("version")
        val version: Int?,

        @SerializedName("cover_name")
        val coverName: String?,
        @SerializedName("app_foreign_id")
        val appForeignId: Int,
        @SerializedName("category")
        val category: String?,
        @SerializedName("bucket_id")
        val bucketId: Int,
        @SerializedName("short_url")
        val shortUrl: String?,
        @SerializedName("url_created_at")
        val urlCreatedAt: String?,
        @SerializedName("has_zipfile")
        val hasZipfile: Boolean,

        @SerializedName("is_deleted")
        val isDeleted: Boolean,
        @SerializedName("project_type")
        val projectType: String?,
        @SerializedName("other_infos")
        val otherInfos: HashMap<String, String>,
        @SerializedName("is_download_file_ready")
        val isDownloadFileReady: Boolean,
        @SerializedName("thumbnail_url")
        val thumbnailUrl: HashMap<String, String>,
        @SerializedName("auth")
        val auth: String?,
        @SerializedName("tag_sample")
        val tagSample: List<String>?,
        @SerializedName("password_protected")
        val passwordProtected: Boolean?,
        @SerializedName("is_converted_file")
        val isConvertedFile: Boolean,
        @SerializedName("sort_priority")
        val sortPriority: Int,
        @SerializedName("user_id_backup")
        val userIdBackup: Int?,
        @SerializedName("platform")
        val platform: String?,
        @SerializedName("current_app_version")
        val currentAppVersion: Long,
        @SerializedName("data_format_version")
        val dataFormatVersion: Int,
        @SerializedName("unit_token")
        val unitToken: String,
        @SerializedName("folder_id")
        val folderId: Int,
        @SerializedName("app_bundle_id")
        val appBundleId: String,
        @SerializedName("current_version")
        val currentVersion: String?,
        @SerializedName("mainfile_key")
        val mainfileKey: String,
        @SerializedName("user_updated_at")
        val userUpdatedAt: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("active_status")
        val activeStatus: String,
        @SerializedName("uploader_id")
        val uploaderId: Int?,
        @SerializedName("bucket_name")
        val bucketName: String,
        @SerializedName("compress_url")
        val compressUrl: HashMap<String, String>,
        @SerializedName("owner_id")
        val ownerId: Int,
        @SerializedName("uploader")
        val uploader: Uploader
    ) {
        // The account that uploaded the file. This object also carries the storage totals as Long,
        // so byte counts above the Int range are kept whole.
        data class Uploader(
            @SerializedName("id")
            val id: Int,
            @SerializedName("uid")
            val uid: Int,
            @SerializedName("account")
            val account: String,
            @SerializedName("folder_name_hash")
            val folderNameHash: String,
            @SerializedName("email")
            val email: String,
            @SerializedName("full_storage")
            val fullStorage: Long,
            @SerializedName("used_storage")
            val usedStorage: Long,
            @SerializedName("name")
            val name: String,
            @SerializedName("icon_url")
            val iconUrl: IconUrl
        ) {
            data class IconUrl(
                @SerializedName("100")
                val x100: String,
                @SerializedName("280")
                val x280: String
            )
        }
    }
}
