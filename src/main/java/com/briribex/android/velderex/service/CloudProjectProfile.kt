/*
 * Gathers one cloud project's metadata into a common shape, built from either of two server
 * response types. The bucket-listing entry leaves object_id null and takes its creation time
 * through toString. The multi-file entry sets object_id, defaults a null version to 0, falls back
 * to createdAt when projectCreatedAt is null, and reads the three cover URLs from its thumbnailUrl
 * map.
 */
package com.briribex.android.velderex.service

import com.briribex.cloud.apirequester.responses.datacenter.GetBucketFileListData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.MutiFileInfoData

class CloudProjectProfile {
    var project_id = ""
    var object_id: String? = null
    var version = 0L
    var size = 0L
    var project_name = ""

    /**
     * 建立日期：這邊是用 project_created_at
     */
    var project_created_at: String? = null
    var cover50Url: String? = null
    var cover175Url: String? = null
    var cover275Url: String? = null

    constructor(data: GetBucketFileListData.BucketFile) {
        this.project_id  = data.projectId
        this.version = data.version.toLong()
        this.size = data.size
        this.project_name = data.projectName
        this.project_created_at = data.projectCreatedAt.toString()
        this.cover50Url = data.cover50Url
        this.cover175Url = data.cover175Url
        this.cover275Url = data.cover275Url
    }

    constructor(data: MutiFileInfoData.File) {
        this.project_id  = data.projectId
        this.object_id = data.id.toString()
        this.version = data.version?.toLong() ?: 0
        this.size = data.size
        this.project_name = data.projectName
        this.project_created_at = data.projectCreatedAt ?: data.createdAt
        // A missing key gives null; a present value that is not a String throws
        // ClassCastException.
        this.cover50Url = data.thumbnailUrl["cover_50"] as String?
        this.cover175Url = data.thumbnailUrl["cover_175"] as String?
        this.cover275Url = data.thumbnailUrl["cover_275"] as String?
    }
}
