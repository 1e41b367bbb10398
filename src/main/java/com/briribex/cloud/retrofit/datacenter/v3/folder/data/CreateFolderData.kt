/*
 * Gson mapping of the folder-create answer: the server's message plus the new folder's record,
 * each snake_case JSON key bound to a camelCase property.
 */
package com.briribex.cloud.retrofit.datacenter.v3.folder.data

import com.google.gson.annotations.SerializedName

/**
 * The folder made by POST folders/ or folders/recursive_create; same shape as UpdateFolderData.
 */
data class CreateFolderData(
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val `data`: Data
) {
    /**
     * Gson fills this by reflection, not through the constructor, so a key absent from the JSON
     * leaves its property null, 0 or false despite the non-null types. The timestamps stay the raw
     * strings the server sent.
     */
    data class Data(
        @SerializedName("user_id")
        val userId: Int,
        @SerializedName("folder_name")
        val folderName: String,
        @SerializedName("id")
        val id: Int,
        @SerializedName("is_deleted")
        val isDeleted: Boolean,
        @SerializedName("user_updated_at")
        val userUpdatedAt: String,
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("updated_at")
        val updatedAt: String,
        @SerializedName("full_path")
        val fullPath: String,
        @SerializedName("active_status")
        val activeStatus: String,
        @SerializedName("other_infos")
        val otherInfos: HashMap<String, String>,
        @SerializedName("folder_type")
        val folderType: String,
        @SerializedName("parent_id")
        val parentId: Int,
        @SerializedName("size")
        val size: Int
    )
}
