/*
 * Declares the Retrofit HTTP contract for the v3 folders API. Each method maps to one request
 * relative to the service's base and returns an RxJava Observable of a Gson-mapped response type.
 * Every call takes the Authorization header value from the caller. Delete, hard delete, copy, move
 * and restore each come as a pair of overloads on one path: one sends a single folder_id, the
 * other a repeated folder_id_list[] form field. Create, update and sync send a body object with an
 * explicit Content-Type header.
 */
package com.briribex.cloud.retrofit.datacenter.v3.folder

import com.briribex.cloud.retrofit.datacenter.v3.folder.body.CreateFolderByNameBody
import com.briribex.cloud.retrofit.datacenter.v3.folder.body.CreateFolderByPathBody
import com.briribex.cloud.retrofit.datacenter.v3.folder.body.SyncFolderBody
import com.briribex.cloud.retrofit.datacenter.v3.folder.body.UpdateFolderBody
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.CreateFolderData
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.DeleteFolderData
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.FolderInfoData
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.SyncFolderData
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.UpdateFolderData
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

interface FolderService {

    companion object {
        /**
         * This value is relative and ends in a slash. When it is used as a Retrofit base, "copy"
         * resolves to api/v3/folders/copy and "." to api/v3/folders/ itself.
         */
        const val BASE_URL = "api/v3/folders/"
    }

    /**
     * Retrofit drops null query arguments. For example, passing only depth = 2 sends ?depth=2 with
     * no folder_id, category or app_series.
     */
    @GET(".")
    fun getFolderInfo(
        @Header("Authorization") authorization: String,
        @Query("folder_id") folderId: Int?,
        @Query("depth") depth: Int?,
        @Query("category") category: String?,
        @Query("app_series") appSeries: String?,
    ): Observable<FolderInfoData>

    /**
     * Both overloads are named createFolder, and the body type picks the endpoint. A
     * CreateFolderByNameBody posts to the root, and a CreateFolderByPathBody posts to
     * recursive_create.
     */
    @POST(".")
    fun createFolder(
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Body body: CreateFolderByNameBody,
    ): Observable<CreateFolderData>

    @POST("recursive_create")
    fun createFolder(
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Body body: CreateFolderByPathBody,
    ): Observable<CreateFolderData>

    @PUT(".")
    fun updateFolder(
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Body body: UpdateFolderBody,
    ): Observable<UpdateFolderData>

    /**
     * Retrofit's plain DELETE annotation forbids a body. The generic HTTP annotation with hasBody
     * = true is needed so the form-encoded folder_id can be sent.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = ".", hasBody = true)
    fun deleteFolder(
        @Header("Authorization") authorization: String,
        @Field("folder_id") folderId: Int,
    ): Observable<DeleteFolderData>

    /**
     * Retrofit sends an IntArray field as one folder_id_list[] pair per element. For example,
     * intArrayOf(3, 7) yields two pairs with the values 3 and 7.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = ".", hasBody = true)
    fun deleteFolder(
        @Header("Authorization") authorization: String,
        @Field("folder_id_list[]") folderIdList: IntArray,
    ): Observable<DeleteFolderData>

    /**
     * This has the same form-encoded DELETE shape as deleteFolder but targets the hard_destroy
     * path. The list overload below mirrors the single-id one.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "hard_destroy", hasBody = true)
    fun hardDeleteFolder(
        @Header("Authorization") authorization: String,
        @Field("folder_id") folderId: Int,
    ): Observable<DeleteFolderData>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "hard_destroy", hasBody = true)
    fun hardDeleteFolder(
        @Header("Authorization") authorization: String,
        @Field("folder_id_list[]") folderIdList: IntArray,
    ): Observable<DeleteFolderData>

    /**
     * Retrofit skips null Field values, so a null parentId leaves parent_id out of the form
     * entirely. The response is parsed as FolderInfoData.
     */
    @FormUrlEncoded
    @POST("copy")
    fun copyFolder(
        @Header("Authorization") authorization: String,
        @Field("parent_id") parentId: Int?,
        @Field("folder_id") folderId: Int,
    ): Observable<FolderInfoData>

    @FormUrlEncoded
    @POST("copy")
    fun copyFolder(
        @Header("Authorization") authorization: String,
        @Field("parent_id") parentId: Int?,
        @Field("folder_id_list[]") folderIdList: IntArray,
    ): Observable<FolderInfoData>

    /**
     * Move and restore use PUT with form fields. Their single-id and id-list overloads differ only
     * in the parameter type and field name.
     */
    @FormUrlEncoded
    @PUT("move")
    fun moveFolder(
        @Header("Authorization") authorization: String,
        @Field("parent_id") parentId: Int?,
        @Field("folder_id") folderId: Int,
    ): Observable<FolderInfoData>

    @FormUrlEncoded
    @PUT("move")
    fun moveFolder(
        @Header("Authorization") authorization: String,
        @Field("parent_id") parentId: Int?,
        @Field("folder_id_list[]") folderIdList: IntArray,
    ): Observable<FolderInfoData>

    @FormUrlEncoded
    @PUT("restore")
    fun restoreFolder(
        @Header("Authorization") authorization: String,
        @Field("folder_id") folderId: Int,
    ): Observable<FolderInfoData>

    @FormUrlEncoded
    @PUT("restore")
    fun restoreFolder(
        @Header("Authorization") authorization: String,
        @Field("folder_id_list[]") folderIdList: IntArray,
    ): Observable<FolderInfoData>

    /**
     * Sends the SyncFolderBody to sync_architecture with a Content-Type header supplied by the
     * caller, in the same way as the create and update calls.
     */
    @PUT("sync_architecture")
    fun syncFolder(
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Body body: SyncFolderBody,
    ): Observable<SyncFolderData>
}
