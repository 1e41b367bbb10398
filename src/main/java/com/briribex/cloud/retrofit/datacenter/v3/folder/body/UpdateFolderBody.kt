/*
 * Request body that targets an existing folder by folder_id; folder_name, parent_id and the
 * other_infos color are nullable, are set after construction and are left out of data class
 * equality.
 */
package com.briribex.cloud.retrofit.datacenter.v3.folder.body

import com.google.gson.annotations.SerializedName

data class UpdateFolderBody(@SerializedName("folder_id") val folderId: Int) {
    @SerializedName("folder_name") var folderName: String? = null
    @SerializedName("parent_id") var parentId: Int? = null
    @SerializedName("other_infos") var otherInfos: OtherInfos? = null

    data class OtherInfos(@SerializedName("color") val color: String)
}
