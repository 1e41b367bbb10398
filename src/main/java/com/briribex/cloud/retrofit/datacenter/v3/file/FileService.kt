/*
 * Declares the Retrofit endpoints of a file-object HTTP API, each returning an RxJava Observable
 * that emits the parsed response data class. Every call except the preview-info lookup sends the
 * caller's credential in an Authorization header. Object identifiers go as query parameters on GET
 * and as form fields on PUT, POST and DELETE. Operations on one or many objects come in overload
 * pairs, one sending object_id and the other object_id_list[]. The two JSON-body calls take a
 * class from the body package plus a caller-supplied Content-Type.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file

import com.briribex.cloud.retrofit.datacenter.v3.file.body.SyncFileBody
import com.briribex.cloud.retrofit.datacenter.v3.file.body.UploadMissionBody
import com.briribex.cloud.retrofit.datacenter.v3.file.data.CleanDeleteFileData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.DataSourceUrlData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FileCredentialData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FileDownloadUrlData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FileInfoData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FileListAtCloudData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FilePreviewInfoData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FilePreviewTokenData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.MutiFileInfoData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.SyncFileData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.UploadMissionData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface FileService {

    /**
     * Posts an UploadMissionBody. Retrofit uses the contentType argument as the request's media
     * type in place of the one the body converter reports, and a malformed value fails while the
     * request is being built.
     */
    @POST("upload_mission")
    fun createUploadFileMission(
        @Header("Authorization") token: String,
        @Header("Content-Type") contentType: String,
        @Body uploadMissionBody: UploadMissionBody
    ): Observable<UploadMissionData>

    /**
     * The path "." resolves to the collection URL itself, so this reads one object chosen by
     * object_type and object_id; the Int is sent as decimal text, e.g. 42 becomes object_id=42.
     */
    @GET(".")
    fun getFileInfo(
        @Header("Authorization") token: String,
        @Query("object_type") objectType: String,
        @Query("object_id") objectId: Int
    ): Observable<FileInfoData>

    /**
     * Retrofit repeats an array query parameter once per element: [3, 7] becomes
     * object_id_list[]=3&object_id_list[]=7; an empty array or null sends no such parameter.
     */
    @GET("list")
    fun getFileInfo(
        @Header("Authorization") token: String,
        @Query("object_type") objectType: String,
        @Query("object_state") objectState: String,
        @Query("object_id_list[]") objectIdList: IntArray?,
        @Query("category") category: String,
        @Query("app_series") appSeries: String
    ): Observable<MutiFileInfoData>

    /**
     * Retrofit omits a form field whose value is null, so parentId = null sends only object_id and
     * project_name and leaves parent_id out of the body.
     */
    @PUT(".")
    @FormUrlEncoded
    fun updateFile(
        @Header("Authorization") token: String,
        @Field("object_id") objectId: Int,
        @Field("project_name") projectName: String,
        @Field("parent_id") parentId: Int?
    ): Observable<FileInfoData>

    @HTTP(method = "DELETE", path = "clean", hasBody = true)
    fun cleanDeleteFile(
        @Header("Authorization") token: String
    ): Observable<CleanDeleteFileData>

    @HTTP(method = "DELETE", path = ".", hasBody = true)
    @FormUrlEncoded
    fun deleteFile(
        @Header("Authorization") token: String,
        @Field("object_id") objectId: Int,
        @Field("object_type") objectType: String
    ): Observable<MutiFileInfoData>

    /**
     * Each array element becomes its own form field, so [3, 7] is sent as two object_id_list[]
     * fields carrying 3 and 7; an empty array leaves only object_type in the body.
     */
    @HTTP(method = "DELETE", path = ".", hasBody = true)
    @FormUrlEncoded
    fun deleteFile(
        @Header("Authorization") token: String,
        @Field("object_id_list[]") objectIdList: IntArray,
        @Field("object_type") objectType: String
    ): Observable<MutiFileInfoData>

    /**
     * Uses the same object_type plus id or id-list pairing as the delete overloads, sent with PUT
     * to restore.
     */
    @PUT("restore")
    @FormUrlEncoded
    fun restoreFile(
        @Header("Authorization") token: String,
        @Field("object_type") objectType: String,
        @Field("object_id") objectId: Int
    ): Observable<MutiFileInfoData>

    @PUT("restore")
    @FormUrlEncoded
    fun restoreFile(
        @Header("Authorization") token: String,
        @Field("object_type") objectType: String,
        @Field("object_id_list[]") objectIdList: IntArray
    ): Observable<MutiFileInfoData>

    @HTTP(method = "DELETE", path = "hard_destroy", hasBody = true)
    @FormUrlEncoded
    fun hardDeleteFile(
        @Header("Authorization") token: String,
        @Field("object_type") objectType: String,
        @Field("object_id") objectId: Int
    ): Observable<MutiFileInfoData>

    @HTTP(method = "DELETE", path = "hard_destroy", hasBody = true)
    @FormUrlEncoded
    fun hardDeleteFile(
        @Header("Authorization") token: String,
        @Field("object_type") objectType: String,
        @Field("object_id_list[]") objectIdList: IntArray
    ): Observable<MutiFileInfoData>

    /**
     * Unlike most calls here, objectId is a String, and objectType is nullable: a null object_type
     * is left out of the query rather than sent empty.
     */
    @GET("file_credential")
    fun getFileCredential(
        @Header("Authorization") token: String,
        @Query("object_id") objectId: String,
        @Query("object_type") objectType: String?
    ): Observable<FileCredentialData>

    /**
     * The bucketName argument is sent under the object_id query name; there is no separate bucket
     * parameter.
     */
    @GET("project_file_list")
    fun getFileListAtCloud(
        @Header("Authorization") token: String,
        @Query("object_id") bucketName: String,
        @Query("object_type") objectType: String
    ): Observable<FileListAtCloudData>

    @GET("download_url")
    fun getFileDownloadUrl(
        @Header("Authorization") token: String,
        @Query("object_id") objectId: Int,
        @Query("object_type") objectType: String
    ): Observable<FileDownloadUrlData>

    /**
     * Sends only object_id, with no object_type, unlike the neighbouring URL lookups.
     */
    @GET("data_source_url")
    fun getDataSourceUrl(
        @Header("Authorization") token: String,
        @Query("object_id") objectId: Int
    ): Observable<DataSourceUrlData>

    @GET("preview_token")
    fun getFilePreviewToken(
        @Header("Authorization") token: String,
        @Query("object_id") objectId: Int,
        @Query("object_type") objectType: String
    ): Observable<FilePreviewTokenData>

    /**
     * The only endpoint without an Authorization header: its credential travels as the token query
     * parameter, so it needs nothing but that value.
     */
    @GET("preview_info")
    fun getFilePreviewInfo(
        @Query("token") token: String
    ): Observable<FilePreviewInfoData>

    /**
     * move file to another folder
     * you can move file or folder with this api
     */
    @PUT("move")
    @FormUrlEncoded
    fun moveFile(
        @Header("Authorization") token: String,
        @Field("object_type") objectType: String,
        @Field("object_id") objectId: Int,
        @Field("parent_id") parentId: Int
    ): Observable<MutiFileInfoData>

    /**
     * move file to another folder
     * move many files at once
     */
    @PUT("move")
    @FormUrlEncoded
    fun moveFile(
        @Header("Authorization") token: String,
        @Field("object_type") objectType: String,
        @Field("object_id_list[]") objectIdList: IntArray,
        @Field("parent_id") parentId: Int
    ): Observable<MutiFileInfoData>


    /**
     * copy file to another folder
     * you can copy file or folder with this api
     */
    @POST("copy")
    @FormUrlEncoded
    fun copyFile(
            @Header("Authorization") token: String,
            @Field("object_type") objectType: String,
            @Field("object_id") objectId: Int,
            @Field("parent_id") parentId: Int
    ): Observable<MutiFileInfoData>

    /**
     * copy file to another folder
     * copy many files at once
     */
    @POST("copy")
    @FormUrlEncoded
    fun copyFile(
            @Header("Authorization") token: String,
            @Field("object_type") objectType: String,
            @Field("object_id_list[]") objectIdList: IntArray,
            @Field("parent_id") parentId: Int
    ): Observable<MutiFileInfoData>

    /**
     * The architecture_infos list in the body may mix ArchitectureInfo subclasses, and each entry
     * carries its own subclass's extra fields.
     */
    @PUT("sync_architecture")
    fun syncFile(
        @Header("Authorization") token: String,
        @Header("Content-Type") contentType: String,
        @Body syncFileBody: SyncFileBody
    ): Observable<SyncFileData>

    companion object {
        // The trailing slash matters: resolved against a base that contains it, "list" becomes
        // api/v3/file_objects/list and "." becomes api/v3/file_objects/ itself; without the slash
        // these paths would replace the file_objects segment.
        const val BASE_URL = "api/v3/file_objects/"
    }
}
