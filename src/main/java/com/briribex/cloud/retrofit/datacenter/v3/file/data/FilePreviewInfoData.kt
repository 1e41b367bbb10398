/*
 * Describes the JSON body of a file preview response for Gson as nested immutable data classes.
 * The top level holds a message and a data object. That object groups temporary storage
 * credentials, the bucket and s3Location strings, a download URL, the file's metadata with its
 * uploader, and share link settings. Each property is bound to its JSON key by @SerializedName, so
 * Kotlin names can differ from the wire names without affecting parsing. The classes hold no logic
 * and share no state, so a caller only reads the tree that one parse produces.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default reflection these classes have no no-argument constructor, so Gson allocates
 * them and sets their fields directly. The Kotlin constructor and its null checks never run. A key
 * absent from the JSON therefore leaves a non-null String or object property holding null at run
 * time.
 */
data class FilePreviewInfoData(
        @SerializedName("message") val message: String,
        @SerializedName("data") val data: Data,
) {
        /**
         * Data is the payload under the "data" key, and its nested types mirror the nesting of the
         * JSON. Each inner value must arrive as a JSON object or null. A string or array in its
         * place makes Gson throw while parsing instead of yielding a partial result.
         */
        data class Data(
                @SerializedName("credential") val credential: Credential,
                @SerializedName("bucket") val bucket: String,
                @SerializedName("s3_location") val s3Location: String,
                @SerializedName("file_info") val fileInfo: FileInfo,
                @SerializedName("download_url") val downloadUrl: String,
                @SerializedName("share_link_setting") val shareLinkSetting: ShareLinkSetting
        ) {
                /**
                 * Credential pairs the temporary keys with the federated identity they were issued
                 * for and an integer packedPolicySize. Nothing here checks or converts these
                 * values, so any use of them, such as with bucket and s3Location, falls to the
                 * caller.
                 */
                data class Credential(
                        @SerializedName("credentials") val credentials: Credentials,
                        @SerializedName("federated_user") val federatedUser: FederatedUser,
                        @SerializedName("packed_policy_size") val packedPolicySize: Int
                ) {
                        /**
                         * The expiration is kept as the raw text from the response, not as a date
                         * type, so comparing it with the current time needs parsing elsewhere.
                         */
                        data class Credentials(
                                @SerializedName("access_key_id") val accessKeyId: String,
                                @SerializedName("secret_access_key") val secretAccessKey: String,
                                @SerializedName("session_token") val sessionToken: String,
                                @SerializedName("expiration") val expiration: String
                        )

                        /**
                         * Both values are plain strings taken exactly as sent.
                         */
                        data class FederatedUser(
                                @SerializedName("federated_user_id") val federatedUserId: String,
                                @SerializedName("arn") val arn: String
                        )
                }

                /**
                 * Int, Long and Boolean properties that are not marked nullable compile to
                 * primitive fields. A missing or null value leaves them at 0 or false instead of
                 * failing. A number outside the Int range makes Gson throw while parsing, so the
                 * file size is a Long. The HashMap properties take whatever string keys the
                 * response sends.
                 */
                data class FileInfo(
                        @SerializedName("object_type") val objectType: String,
                        @SerializedName("id") val id: Int,
                        @SerializedName("user_id") val userId: Int,
                        @SerializedName("app_id") val appId: Int,
                        @SerializedName("project_id") val projectId: String,
                        @SerializedName("url") val url: String?,
                        @SerializedName("size") val size: Long,
                        @SerializedName("created_at") val createdAt: String,
                        @SerializedName("updated_at") val updatedAt: String,
                        @SerializedName("project_name") val projectName: String,
                        @SerializedName("project_created_at") val projectCreatedAt: String?,
                        @SerializedName("version") val version: Int?,
                        @SerializedName("cover_name") val coverName: String?,
                        @SerializedName("app_foreign_id") val appForeignId: Int,
                        @SerializedName("category") val category: String?,
                        @SerializedName("bucket_id") val bucketId: Int,
                        @SerializedName("short_url") val shortUrl: String?,
                        @SerializedName("url_created_at") val urlCreatedAt: String?,
                        @SerializedName("has_zipfile") val hasZipfile: Boolean,
                        @SerializedName("is_deleted") val isDeleted: Boolean,
                        @SerializedName("project_type") val projectType: String?,
                        @SerializedName("other_infos") val otherInfos: HashMap<String, String>,
                        @SerializedName("is_download_file_ready") val isDownloadFileReady: Boolean,
                        @SerializedName("thumbnail_url") val thumbnailUrl: HashMap<String, String>,
                        @SerializedName("auth") val auth: String?,
                        @SerializedName("tag_sample") val tagSample: List<String>?,
                        @SerializedName("password_protected") val passwordProtected: Boolean?,
                        @SerializedName("is_converted_file") val isConvertedFile: Boolean,
                        @SerializedName("sort_priority") val sortPriority: Int,
                        @SerializedName("user_id_backup") val userIdBackup: Int?,
                        @SerializedName("platform") val platform: String?,
                        @SerializedName("current_app_version") val currentAppVersion: Long,
                        @SerializedName("data_format_version") val dataFormatVersion: Int,
                        @SerializedName("unit_token") val unitToken: String,
                        @SerializedName("folder_id") val folderId: Int,
                        @SerializedName("app_bundle_id") val appBundleId: String,
                        @SerializedName("current_version") val currentVersion: String?,
                        @SerializedName("mainfile_key") val mainfileKey: String,
                        @SerializedName("user_updated_at") val userUpdatedAt: String,
                        @SerializedName("status") val status: String,
                        @SerializedName("active_status") val activeStatus: String,
                        @SerializedName("uploader_id") val uploaderId: Int?,
                        @SerializedName("bucket_name") val bucketName: String,
                        @SerializedName("compress_url") val compressUrl: HashMap<String, String>,
                        @SerializedName("owner_id") val ownerId: Int,
                        @SerializedName("uploader") val uploader: Uploader
                ) {
                        // Storage figures are Long, so byte counts above Int.MAX_VALUE
                        // (2147483647) parse without overflow. The id and uid properties stay Int
                        // and would make Gson throw on a larger number.
                        data class Uploader(
                                @SerializedName("id") val id: Int,
                                @SerializedName("uid") val uid: Int,
                                @SerializedName("account") val account: String,
                                @SerializedName("folder_name_hash") val folderNameHash: String,
                                @SerializedName("email") val email: String,
                                @SerializedName("full_storage") val fullStorage: Long,
                                @SerializedName("used_storage") val usedStorage: Long,
                                @SerializedName("name") val name: String,
                                @SerializedName("icon_url") val iconUrl: IconUrl
                        ) {
                                data class IconUrl(
                                        @SerializedName("100") val x100: String,
                                        @SerializedName("280") val x280: String
                                )
                        }
                }

                /**
                 * All three settings are Strings. Gson's String adapter also reads JSON booleans
                 * and numbers as their text, so available sent as true arrives as "true" and an
                 * expiredTime of 0 arrives as "0". Checks on these values must compare strings.
                 */
                data class ShareLinkSetting(
                        @SerializedName("available") val available: String,
                        @SerializedName("need_password") val needPassword: String,
                        @SerializedName("expired_time") val expiredTime: String
                )
        }
}
