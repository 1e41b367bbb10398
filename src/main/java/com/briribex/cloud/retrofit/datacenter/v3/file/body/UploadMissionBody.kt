/*
 * Models the JSON body for creating an upload mission: two required constructor values and many
 * optional settable fields that the caller fills in before sending.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.body

import com.google.gson.annotations.SerializedName

/**
 * Only projectName and appBundleId are in the primary constructor, so equals, hashCode, toString
 * and copy ignore every var below; copy() returns an object whose optional fields are null again.
 */
data class UploadMissionBody(
    @SerializedName("project_name") val projectName: String,
    @SerializedName("app_bundle_id") val appBundleId: String
) {
    /**
     * Each optional field starts null, and under Gson's default settings null fields are left out
     * of the JSON, so only the assigned ones are sent.
     */
    @SerializedName("project_id") var projectId: String? = null
    @SerializedName("bucket_name") var bucketName: String? = null
    @SerializedName("version") var version: Long? = null
    @SerializedName("object_type") var objectType: String? = null
    @SerializedName("platform") var platform: String? = null
    @SerializedName("source_group") var sourceGroup: String? = null
    @SerializedName("current_app_version") var currentAppVersion: Long? = null
    @SerializedName("data_format_version") var dataFormatVersion: Int? = null
    @SerializedName("extimate_size") var extimateSize: Int? = null
    @SerializedName("project_created_at") var projectCreatedAt: String? = null
    @SerializedName("full_path") var fullPath: String? = null
    @SerializedName("parent_id") var parentId: Int? = null
    @SerializedName("cover_name") var coverName: String? = null
    @SerializedName("category") var category: String? = null
    @SerializedName("password_protected") var passwordProtected: Boolean? = null
    @SerializedName("verify_type") var verifyType: String? = null
    @SerializedName("share_with_pdf") var shareWithPdf: Boolean? = null
    @SerializedName("verify_info") var verifyInfo: VerifyInfo? = null

    /**
     * Serialized as the nested verify_info object; either member may be null.
     */
    data class VerifyInfo(
        @SerializedName("password") val password: String?,
        @SerializedName("expires_at") val expiresAt: String?
    )
}
