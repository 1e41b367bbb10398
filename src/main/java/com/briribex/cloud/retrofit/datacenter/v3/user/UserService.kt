/*
 * Declares Retrofit GET endpoints under the users path. Each one sends the caller's token
 * unchanged in the Authorization header and returns an RxJava Observable that emits the response.
 */
package com.briribex.cloud.retrofit.datacenter.v3.user

import com.briribex.cloud.retrofit.datacenter.v3.user.data.SearchUserData
import com.briribex.cloud.retrofit.datacenter.v3.user.data.UserCredentialData
import com.briribex.cloud.retrofit.datacenter.v3.user.data.UserInfoData

import io.reactivex.Observable
import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface UserService {
    companion object {
        /**
         * The trailing slash keeps "users" as a path segment, so relative endpoints such as
         * "credential" resolve beneath it.
         */
        const val BASE_URL = "api/v3/users/"
    }

    /**
     * "." resolves to the base path itself, so this requests the users root.
     */
    @GET(".")
    fun getUserInfo(@Header("Authorization") token: String): Observable<UserInfoData>

    @GET("credential")
    fun getUserCredential(@Header("Authorization") token: String): Observable<UserCredentialData>

    /**
     * These endpoints return an undecoded ResponseBody, which the caller must read and close.
     */
    @GET("recent_logs")
    fun getUserRecentLogs(@Header("Authorization") token: String): Observable<ResponseBody>

    @GET("team_list")
    fun getUserTeamList(@Header("Authorization") token: String): Observable<ResponseBody>

    @GET("share_folders")
    fun getUserShareFolders(@Header("Authorization") token: String): Observable<ResponseBody>

    /**
     * Retrofit URL-encodes the search string as a query parameter.
     */
    @GET("search")
    fun searchUser(
            @Header("Authorization") token: String,
            @Query("search_string") searchString: String
    ): Observable<SearchUserData>
}
