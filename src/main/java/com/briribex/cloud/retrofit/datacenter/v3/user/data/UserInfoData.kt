/*
 * Maps a user-info JSON response onto nested Gson data classes, where each property is bound to
 * its JSON key by SerializedName, not by its Kotlin name. The top level holds a message and a data
 * object. The data object carries account details, storage figures, several count maps and a
 * source-location tree. The tree resolves to four data sources, and each one has a bucket and a
 * root path.
 */
package com.briribex.cloud.retrofit.datacenter.v3.user.data

import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Renaming a property is safe only if its SerializedName key stays unchanged, because Gson matches
 * the JSON on that key.
 */
data class UserInfoData(
    @SerializedName("message")
    val message : String,
    @SerializedName("data")
    val data : Data
) {

    /**
     * The keys projects_count and project_count are two different JSON fields, a map and an Int,
     * so merging or renaming either one would stop the other from being filled. usingVersion is
     * the only property typed as nullable.
     */
    data class Data(
        @SerializedName("uid")
        val uid : Int,
        @SerializedName("account")
        val account : String,
        @SerializedName("folder_name_hash")
        val folderNameHash : String,
        @SerializedName("full_storage")
        val fullStorage : Long,
        @SerializedName("used_storage")
        val usedStorage : Long,
        @SerializedName("active")
        val active : Boolean,
        @SerializedName("created_at")
        val createdAt : String,
        @SerializedName("updated_at")
        val updatedAt : String,
        @SerializedName("projects_count")
        val projectsCount : HashMap<String, Int>,
        @SerializedName("content_category_count")
        val contentCategoryCount: HashMap<String, Int>,
        @SerializedName("bucket_category_count")
        val bucketCategoryCount: HashMap<String, Int>,
        @SerializedName("storage_expired_at")
        val storageExpiredAt : String,
        @SerializedName("email")
        val email : String,
        @SerializedName("using_version")
        val usingVersion : String?,
        @SerializedName("project_count")
        val projectCount : Int,
        @SerializedName("source_location")
        val sourceLocation: SourceLocation,
    ) {

        /**
         * Adds one level of nesting, so a source is reached as data.sourceLocation.dataSource.
         */
        data class SourceLocation (
            @SerializedName("data_source")
            val dataSource: DataSource
        ) {

            /**
             * The four sources share the same bucket and root_path shape but are declared as
             * separate types, so changing one class leaves the others untouched.
             */
            data class DataSource(
                @SerializedName("knote")
                val knote: Knote,
                @SerializedName("pdf_source")
                val pdfSource: PdfSource,
                @SerializedName("fax")
                val fax: Fax,
                @SerializedName("clipboard")
                val clipboard: Clipboard
            ){

                data class PdfSource(
                    @SerializedName("bucket")
                    val bucket: String,
                    @SerializedName("root_path")
                    val rootPath: String,
                )

                data class Clipboard(
                    @SerializedName("bucket")
                    val bucket: String,
                    @SerializedName("root_path")
                    val rootPath: String
                )

                data class Fax(
                    @SerializedName("bucket")
                    val bucket: String,
                    @SerializedName("root_path")
                    val rootPath: String
                )

                /**
                 * Read from the JSON key knote.
                 */
                data class Knote(
                    @SerializedName("bucket")
                    val bucket: String,
                    @SerializedName("root_path")
                    val rootPath: String
                )
            }
        }
    }
}
