/*
 * Request body that creates a folder from a full_path string, with an optional other_infos color
 * set after construction.
 */
package com.briribex.cloud.retrofit.datacenter.v3.folder.body

import com.google.gson.annotations.SerializedName

data class CreateFolderByPathBody(  @SerializedName("full_path") val fullPath: String){
    @SerializedName("other_infos") var otherInfos: OtherInfos? = null

    data class OtherInfos(
        @SerializedName("color") val color: String
    )
}
