/*
 * Request body for a folder sync: a last_sync_time string plus a list of change records. Each
 * record gets updated_at and depth from the shared base, and its subclass adds the keys for a
 * created, moved or renamed folder. The list is typed to the base, so each element's subclass
 * decides which extra keys it holds.
 */
package com.briribex.cloud.retrofit.datacenter.v3.folder.body

import com.google.gson.annotations.SerializedName

data class SyncFolderBody(  @SerializedName("last_sync_time") val lastSyncTime: String,
                            @SerializedName("architecture_infos") val architectureInfos: List<ArchitectureInfo>) {

    /**
     * Open so that the three change records below can extend it; the property is named updated_at
     * to match its key.
     */
    open class ArchitectureInfo(@SerializedName("updated_at") val updated_at: String,
                                              @SerializedName("depth") val depth: Int)

    /**
     * Subclasses pass updated_at and depth to the base constructor as plain parameters, so those
     * keys come only from the base properties.
     */
    class ArchitectureInfoNewFolder(updated_at: String, depth: Int,
                                            @SerializedName("cur_name") val curName: String,
                                            @SerializedName("cur_parent_id") val curParentId: Int?,
                                            @SerializedName("cur_path") val curPath: String?):
                                            ArchitectureInfo(updated_at, depth)

    class ArchitectureInfoMoveFolder(updated_at: String, depth: Int,
                                             @SerializedName("folder_id") val folderId: Int,
                                             @SerializedName("prev_parent_id") val prevParentId: Int,
                                             @SerializedName("cur_parent_id") val curParentId: Int?,
                                             @SerializedName("cur_path") val curPath: String?):
                                             ArchitectureInfo(updated_at, depth)

    class ArchitectureInfoRenameFolder(updated_at: String, depth: Int,
                                               @SerializedName("folder_id") val folderId: Int,
                                               @SerializedName("prev_name") val prevName: String,
                                               @SerializedName("cur_name") val curName: String):
                                               ArchitectureInfo(updated_at, depth)
}
