/*
 * Holds one cloud project's metadata. One constructor fills it from a bucket file-list entry and
 * the other from a multi-file info record, copying each field into the shared properties.
 */
package com.briribex.android.velderex.model.cloudservice

import androidx.annotation.Keep
import com.briribex.cloud.apirequester.responses.datacenter.GetBucketFileListData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.MutiFileInfoData

@Keep
class CloudProjectProfile {
    var project_id: String = ""
    var version: Long = 0
    var size: Long = 0
    var project_name: String = ""
    var project_created_at: String? = null
    var cover50Url: String? = null
    var cover175Url: String? = null
    var cover275Url: String? = null
    /**
     * Only the MutiFileInfoData.File constructor sets object_id; the bucket-file constructor
     * leaves it null.
     */
    var object_id: String? = null

    constructor(data: GetBucketFileListData.BucketFile) {
        this.project_id = data.projectId
        this.version = data.version.toLong()
        this.size = data.size
        this.project_name = data.projectName
        this.project_created_at = data.projectCreatedAt.toString()
        this.cover50Url = data.cover50Url
        this.cover175Url = data.cover175Url
        this.cover275Url = data.cover275Url
    }

    constructor(data: MutiFileInfoData.File) {
        this.project_id = data.projectId
        this.object_id = data.id.toString()
        // A missing version becomes 0.
        this.version = data.version?.toLong() ?: 0L
        this.size = data.size
        this.project_name = data.projectName
        // If projectCreatedAt is null, the general createdAt time is used instead.
        this.project_created_at = data.projectCreatedAt ?: data.createdAt
        // Each cover URL is looked up by its size key in thumbnailUrl, and a missing key leaves
        // that field null.
        this.cover50Url = data.thumbnailUrl["cover_50"]
        this.cover175Url = data.thumbnailUrl["cover_175"]
        this.cover275Url = data.thumbnailUrl["cover_275"]
    }
}
