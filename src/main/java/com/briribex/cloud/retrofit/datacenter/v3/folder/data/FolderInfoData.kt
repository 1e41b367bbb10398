/*
 * Turns the JSON body of a folder listing into Kotlin objects through Gson, with each property
 * bound to its snake_case key by @field:SerializedName. FolderInfoData holds a list of Folder
 * trees. Each Folder nests subfolders as further Folder objects and files as File objects, and
 * each File carries an Uploader with an IconUrl. The classes hold no logic and share no state. The
 * @field: target puts each annotation on the backing field, which is where Gson reads it. On the
 * constructor parameter alone, the annotation would be ignored and the Kotlin name used as the
 * key.
 */
package com.briribex.cloud.retrofit.datacenter.v3.folder.data

import com.google.gson.annotations.SerializedName

/**
 * Gson builds these classes by reflection without calling the constructor. So a key missing from
 * the JSON leaves a non-null property such as message or data holding null, and Kotlin only
 * notices when the value is used.
 */
data class FolderInfoData(
    @field:SerializedName("message")
    val message: String,

    @field:SerializedName("data")
    val data: List<Folder>
) {
    /**
     * folderChildren makes Folder recursive, so one response can describe a whole subtree as deep
     * as the JSON nests it. Code that walks the tree must recurse through folderChildren and read
     * fileChildren at each level. otherInfos accepts any keys. Each value is read as a string, so
     * a nested object or array there makes parsing fail.
     */
    data class Folder(
        @field:SerializedName("id")
        val id: Int,
        @field:SerializedName("user_id")
        val userId: Int,
        @field:SerializedName("folder_name")
        val folderName: String?,
        @field:SerializedName("created_at")
        val createdAt: String,
        @field:SerializedName("updated_at")
        val updatedAt: String,
        @field:SerializedName("is_deleted")
        val isDeleted: Boolean,
        @field:SerializedName("full_path")
        val fullPath: String,
        @field:SerializedName("user_updated_at")
        val userUpdatedAt: String,
        @field:SerializedName("active_status")
        val activeStatus: String,
        @field:SerializedName("other_infos")
        val otherInfos: HashMap<String, String>,
        @field:SerializedName("folder_type")
        val folderType: String,
        @field:SerializedName("parent_id")
        val parentId: Int?,
        @field:SerializedName("in_share_folder")
        val inShareFolder: Boolean,
        @field:SerializedName("folder_children")
        val folderChildren: List<Folder>,
        @field:SerializedName("file_children")
        val fileChildren: List<File>
    ) {
        /**
         * Nullable types such as url, version and passwordProtected accept a JSON null. Non-null
         * primitive Int, Long and Boolean fields like sortPriority or hasZipfile stay 0 or false
         * when the key is absent, because the constructor and its checks are bypassed. size,
         * version and currentAppVersion are Long, so values past the Int range parse without
         * overflow. thumbnailUrl and compressUrl are string maps keyed by whatever names the
         * server sends.
         */
        data class File(
            @field:SerializedName("object_type")
            val objectType: String,
            @field:SerializedName("id")
            val id: Int,
            @field:SerializedName("user_id")
            val userId: Int,
            @field:SerializedName("app_id")
            val appId: Int,
            @field:SerializedName("project_id")
            val projectId: String,
            @field:SerializedName("url")
            val url: String?,
            @field:SerializedName("size")
            val size: Long,
            @field:SerializedName("created_at")
            val createdAt: String,
            @field:SerializedName("updated_at")
            val updatedAt: String,
            @field:SerializedName("project_name")
            val projectName: String?,
            @field:SerializedName("project_created_at")
            val projectCreatedAt: String?,
            @field:SerializedName("version")
            val version: Long?,
            @field:SerializedName("cover_name")
            val coverName: String?,
            @field:SerializedName("app_foreign_id")
            val appForeignId: Int,
            @field:SerializedName("category")
            val category: String?,
            @field:SerializedName("bucket_id")
            val bucketId: Int,
            @field:SerializedName("short_url")
            val shortUrl: String?,
            @field:SerializedName("url_created_at")
            val urlCreatedAt: String?,
            @field:SerializedName("has_zipfile")
            val hasZipfile: Boolean,
            @field:SerializedName("is_deleted")
            val isDeleted: Boolean,
            @field:SerializedName("project_type")
            val projectType: String?,
            @field:SerializedName("other_infos")
            val otherInfos: HashMap<String, String>,
            @field:SerializedName("is_download_file_ready")
            val isDownloadFileReady: Boolean,
            @field:SerializedName("thumbnail_url")
            val thumbnailUrl: HashMap<String, String>,
            @field:SerializedName("auth")
            val auth: String?,
            @field:SerializedName("tag_sample")
            val tagSample: List<String>?,
            @field:SerializedName("password_protected")
            val passwordProtected: Boolean?,
            @field:SerializedName("is_converted_file")
            val isConvertedFile: Boolean,
            @field:SerializedName("sort_priority")
            val sortPriority: Int,
            @field:SerializedName("user_id_backup")
            val userIdBackup: Int?,
            @field:SerializedName("platform")
            val platform: String?,
            @field:SerializedName("current_app_version")
            val currentAppVersion: Long,
            @field:SerializedName("data_format_version")
            val dataFormatVersion: Int,
            @field:SerializedName("unit_token")
            val unitToken: String,
            @field:SerializedName("folder_id")
            val folderId: Int,
            @field:SerializedName("app_bundle_id")
            val appBundleId: String,
            @field:SerializedName("current_version")
            val currentVersion: String?,
            @field:SerializedName("mainfile_key")
            val mainfileKey: String,
            @field:SerializedName("user_updated_at")
            val userUpdatedAt: String,
            @field:SerializedName("status")
            val status: String,
            @field:SerializedName("active_status")
            val activeStatus: String,
            @field:SerializedName("uploader_id")
            val uploaderId: Int?,
            @field:SerializedName("bucket_name")
            val bucketName: String,
            @field:SerializedName("compress_url")
            val compressUrl: HashMap<String, String>,
            @field:SerializedName("owner_id")
            val ownerId: Int,
            @field:SerializedName("uploader")
            val uploader: Uploader
        ) {
            // Every File embeds its own Uploader object. fullStorage and usedStorage are Long, so
            // large values fit.
            data class Uploader(
                @field:SerializedName("id")
                val id: Int,
                @field:SerializedName("uid")
                val uid: Int,
                @field:SerializedName("account")
                val account: String,
                @field:SerializedName("folder_name_hash")
                val folderNameHash: String,
                @field:SerializedName("email")
                val email: String,
                @field:SerializedName("full_storage")
                val fullStorage: Long,
                @field:SerializedName("used_storage")
                val usedStorage: Long,
                @field:SerializedName("name")
                val name: String,
                @field:SerializedName("icon_url")
                val iconUrl: IconUrl
            ) {
                /**
                 * The JSON keys "100" and "280" are not valid Kotlin identifiers. The properties
                 * are therefore named x100 and x280, and SerializedName maps them back to those
                 * keys.
                 */
                data class IconUrl(
                    @field:SerializedName("100")
                    val x100: String,
                    @field:SerializedName("280")
                    val x280: String
                )
            }
        }
    }
}
