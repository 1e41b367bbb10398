/*
 * Models the JSON body of the architecture sync request: a last-sync time plus a list of entries,
 * each the base ArchitectureInfo or a subclass that adds previous and current names, previous and
 * current parent ids, or a current path. Gson picks the runtime type's reflective adapter for
 * these list elements, so subclass fields are written too.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.body

import com.google.gson.annotations.SerializedName

data class SyncFileBody(
    @SerializedName("last_sync_time") val lastSyncTime: String,
    // each file's project_id and updated time
    @SerializedName("architecture_infos") val architectureInfos: List<ArchitectureInfo>
) {

    /**
     * Open so the three variants below can extend it; they pass the shared fields to this
     * constructor instead of redeclaring them, so each key is serialized once.
     */
    open class ArchitectureInfo(
        @SerializedName("project_id") val projectId: String,
        @SerializedName("bucket_name") val bucketName: String,
        @SerializedName("updated_at") val updatedAt: String

    )

    class ArchitectureInfoRename(
        projectId: String,
        bucketName: String,
        updatedAt: String,
        @SerializedName("prev_name") val prevName: String?,
        @SerializedName("cur_name") val curName: String?
    ) : ArchitectureInfo(projectId, bucketName, updatedAt)

    class ArchitectureInfoMoveExist(
        projectId: String,
        bucketName: String,
        updatedAt: String,
        @SerializedName("prev_parent_id") val prevParentId: Int?,
        @SerializedName("cur_parent_id") val curParentId: Int?
    ) : ArchitectureInfo(projectId, bucketName, updatedAt)

    class ArchitectureInfoMoveNew(
        projectId: String,
        bucketName: String,
        updatedAt: String,
        @SerializedName("cur_path") val curPath: String?
    ) : ArchitectureInfo(projectId, bucketName, updatedAt)
}
