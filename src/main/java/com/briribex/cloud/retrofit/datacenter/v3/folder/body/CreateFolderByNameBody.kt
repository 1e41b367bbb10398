/*
 * Request body that names a new folder; parent_id and the other_infos color are optional and are
 * set after construction.
 */
package com.briribex.cloud.retrofit.datacenter.v3.folder.body

import com.google.gson.annotations.SerializedName

data class CreateFolderByNameBody(@SerializedName("folder_name") val folderName: String){
    @SerializedName("parent_id") var parentId:Int? = null
    @SerializedName("other_infos") var otherInfos: OtherInfos? = null
    data class OtherInfos(@SerializedName("color") val color: String)
}
