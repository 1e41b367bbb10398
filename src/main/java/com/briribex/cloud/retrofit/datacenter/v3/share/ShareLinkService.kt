package com.briribex.cloud.retrofit.datacenter.v3.share

import com.briribex.cloud.retrofit.datacenter.v3.share.body.CreateShareLinkBody
import com.briribex.cloud.retrofit.datacenter.v3.share.data.CreateShareLinkData
import com.briribex.cloud.retrofit.datacenter.v3.share.data.DeleteShareLinkData
import com.briribex.cloud.retrofit.datacenter.v3.share.data.DownloadLinkData
import com.briribex.cloud.retrofit.datacenter.v3.share.data.FolderTokenData
import com.briribex.cloud.retrofit.datacenter.v3.share.data.ShareLinkData
import com.briribex.cloud.retrofit.datacenter.v3.share.data.ShareLinkListData
import com.briribex.cloud.retrofit.datacenter.v3.share.data.ShareLinkPageListData
import com.briribex.cloud.retrofit.datacenter.v3.share.data.UpdateShareLinkData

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

interface ShareLinkService {

    /**
     * Create a share link
     *
     * @param authorization Authorization header
     * @param contentType Content-Type header
     * @param shareLinkBody Object to share and its verification settings
     */
    @POST(".")
    fun createShareLink(
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Body shareLinkBody: CreateShareLinkBody
    ): Observable<CreateShareLinkData>

    /**
     * Update a share link
     *
     * @param authorization Authorization header
     * @param urlToken The link of the shared link
     * @param status Link status to set
     */
    @FormUrlEncoded
    @PUT(".")
    fun updateShareLink(
        @Header("Authorization") authorization: String,
        @Field("url_token") urlToken: String,
        @Field("status") status: String
    ): Observable<UpdateShareLinkData>

    /**
     * Get information of a shared link
     *
     * @param authorization Authorization header
     * @param urlToken The link of the shared link
     */
    @GET(".")
    fun getShareLinkInfo(
        @Header("Authorization") authorization: String,
        @Query("url_token") urlToken: String
    ): Observable<ShareLinkData>

    /**
     * Delete a share link
     *
     * @param authorization Authorization header
     * @param urlToken The link of the share link
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = ".", hasBody = true)
    fun deleteShareLink(
        @Header("Authorization") authorization: String,
        @Field("url_token") urlToken: String
    ): Observable<DeleteShareLinkData>

    /**
     * Get the list of the share links
     *
     * @param authorization Authorization header
     * @param page Page number, optional
     */
    @GET("list")
    fun getShareLinkList(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int?
    ): Observable<ShareLinkListData>

    /**
     * Get the share links by page
     *
     * @param authorization Authorization header
     * @param page Page number, optional
     * @param pageSize The number of items per page, optional
     */
    @GET("page_list")
    fun getShareLinkPageList(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int?,
        @Query("page_size") pageSize: Int?
    ): Observable<ShareLinkPageListData>

    /**
     * Get the download link
     *
     * @param authorization Authorization header
     * @param urlToken The link of the shared link
     * @param email E-mail address sent with the request
     */
    @POST("download_folder")
    @FormUrlEncoded
    fun getDownloadLink(
        @Header("Authorization") authorization: String,
        @Field("url_token") urlToken: String,
        @Field("email") email: String
    ): Observable<DownloadLinkData>

    /**
     * Get the temporary folder token
     *
     * @param urlToken The link of the shared link
     */
    @GET("folder_token")
    fun getFolderToken(@Query("url_token") urlToken: String): Observable<FolderTokenData>

    companion object {
        // Keep the trailing slash. Relative paths resolve against the last slash, so without it
        // "list" would replace share_links, giving api/v3/list instead of api/v3/share_links/list.
        const val BASE_URL = "api/v3/share_links/"
    }
}
