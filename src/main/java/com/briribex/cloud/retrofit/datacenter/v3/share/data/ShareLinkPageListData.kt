/*
 * Describes the JSON body of one page of share links, so that Gson can turn a response into nested
 * immutable objects. Data goes top-down: the envelope holds a message and a page, the page holds
 * paging counters and a list of links, and each link carries its access rules and a description of
 * the shared item. No class here has any logic; each class only maps JSON keys to fields through
 * @SerializedName.
 */
package com.briribex.cloud.retrofit.datacenter.v3.share.data

import com.google.gson.annotations.SerializedName

/**
 * Outer envelope. Gson fills fields by reflection, so a key missing from the JSON can leave a
 * field typed as non-null holding null at runtime.
 */
data class ShareLinkPageListData(
    @SerializedName("data") val data: Data,
    @SerializedName("message") val message: String,
) {

    /**
     * Paging counters exactly as the server sent them; nothing here checks them against each other
     * or against the size of linkInfos.
     */
    data class Data(
        @SerializedName("current_page") val currentPage: Int,
        @SerializedName("limit_value") val limitValue: Int,
        @SerializedName("link_infos") val linkInfos: List<LinkInfo>,
        @SerializedName("total_count") val totalCount: Int,
        @SerializedName("total_pages") val totalPages: Int,
    ) {

        /**
         * One share link. The nullable fields are the keys the model expects to be absent or null,
         * such as the expiry and app ids. Timestamps stay raw strings and are never parsed here.
         */
        data class LinkInfo(
            @SerializedName("access_check") val accessCheck: AccessCheck,
            @SerializedName("app_bundle_id") val appBundleId: String?,
            @SerializedName("app_id") val appId: Int?,
            @SerializedName("created_at") val createdAt: String,
            @SerializedName("expires_at") val expiresAt: String?,
            @SerializedName("id") val id: Int,
            @SerializedName("is_alive") val isAlive: Boolean,
            @SerializedName("link_url") val linkUrl: String,
            @SerializedName("mission_id") val missionId: Int?,
            @SerializedName("preview_token") val previewToken: String,
            @SerializedName("shareable_id") val shareableId: Int,
            @SerializedName("shareable_info") val shareableInfo: ShareableInfo,
            @SerializedName("shareable_type") val shareableType: String,
            @SerializedName("status") val status: String,
            @SerializedName("updated_at") val updatedAt: String,
            @SerializedName("url_token") val urlToken: String,
            @SerializedName("user_id") val userId: Int,
            @SerializedName("user_id_backup") val userIdBackup: Int?,
            @SerializedName("verify_data") val verifyData: HashMap<String, String>,
            @SerializedName("verify_info") val verifyInfo: String?,
            @SerializedName("verify_type") val verifyType: String,
        ) {

            /**
             * Server-sent pair of action and verification type for this link, kept apart from the
             * link's own verifyType field.
             */
            data class AccessCheck(
                @SerializedName("allow_action") val allowAction: String,
                @SerializedName("verify_type") val verifyType: String,
            )

            /**
             * fileUploadExpire is nullable, so null and false are different values.
             */
            data class ShareableInfo(
                @SerializedName("shareable_detail") val shareableDetail: ShareableDetail,
                @SerializedName("shareable_exists") val shareableExists: Boolean,
                @SerializedName("file_upload_expire") val fileUploadExpire: Boolean?,
            ) {

                /**
                 * Folder record of the shared item. The id is nullable while parentId is not, and
                 * the category and project fields may be absent.
                 */
                data class ShareableDetail(
                    @SerializedName("active_status") val activeStatus: String,
                    @SerializedName("created_at") val createdAt: String,
                    @SerializedName("folder_name") val folderName: String,
                    @SerializedName("folder_type") val folderType: String,
                    @SerializedName("full_path") val fullPath: String,
                    @SerializedName("id") val id: Int?,
                    @SerializedName("in_share_folder") val inShareFolder: Boolean,
                    @SerializedName("is_deleted") val isDeleted: Boolean,
                    @SerializedName("other_infos") val otherInfos: HashMap<String, String>,
                    @SerializedName("parent_id") val parentId: Int,
                    @SerializedName("path_string") val pathString: String,
                    @SerializedName("updated_at") val updatedAt: String,
                    @SerializedName("user_id") val userId: Int,
                    @SerializedName("user_updated_at") val userUpdatedAt: String,
                    @SerializedName("category") val category: String?,
                    @SerializedName("project_id") val projectId: String?,
                    @SerializedName("project_name") val projectName: String?,
                )
            }
        }
    }
}
