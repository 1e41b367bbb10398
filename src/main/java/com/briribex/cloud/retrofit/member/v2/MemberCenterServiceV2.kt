/*
 * Declares the Retrofit service for the member-center endpoints. Retrofit generates its
 * implementation at runtime. Every argument goes into the URL query string as an @Query parameter,
 * even on the POST and PUT calls, because none of the methods has a request body. Each method
 * returns an RxJava Observable of a Retrofit Response wrapping a typed data class, so callers can
 * check the HTTP status before reading the parsed body. Most calls send the client_id and
 * client_secret pair, and the member-scoped ones also send an access_token; Retrofit leaves out
 * any @Query parameter whose value is null.
 */
package com.briribex.cloud.retrofit.member.v2

import com.briribex.cloud.retrofit.member.v2.data.facebook.FacebookBindingData
import com.briribex.cloud.retrofit.member.v2.data.facebook.FacebookRegisterData
import com.briribex.cloud.retrofit.member.v2.data.facebook.FacebookSignInData
import com.briribex.cloud.retrofit.member.v2.data.icon.GetDefaultIconInfoData
import com.briribex.cloud.retrofit.member.v2.data.icon.SetDefaultIconData
import com.briribex.cloud.retrofit.member.v2.data.icon.UploadIconPathData
import com.briribex.cloud.retrofit.member.v2.data.member.MemberRegisterData
import com.briribex.cloud.retrofit.member.v2.data.member.MemberSignInData
import com.briribex.cloud.retrofit.member.v2.data.modify.ModifyMemberInfoData
import com.briribex.cloud.retrofit.member.v2.data.modify.ResetPasswordData
import com.briribex.cloud.retrofit.member.v2.data.query.SendConfirmationInstructionsData

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Relative paths without a leading slash, such as verification/sign_in_member, are resolved
 * beneath the base URL's path, whereas a leading slash would replace that path. Kotlin default
 * arguments on these methods, like name = "" or regSource = null, are filled in at the call site.
 * A Retrofit proxy or an implementing class therefore always receives concrete values for every
 * parameter.
 */
interface MemberCenterServiceV2 {

    // 會員帳號登入（api/v2/verification/sign_in_member）POST
    @POST("verification/sign_in_member")
    fun memberSignIn(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("username") username: String,
        @Query("password") password: String
    ): Observable<Response<MemberSignInData>>

    // 註冊會員帳號（api/v2/verification/register_member）POST
    @POST("verification/register_member")
    fun memberRegister(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("password_confirm") passwordConfirm: String,
        @Query("name") name: String = "",
        @Query("email") email: String = "",
        @Query("facebook_token ") facebookToken: String? = null,
        @Query("reg_source") regSource: String? = null
    ): Observable<Response<MemberRegisterData>>

    // 修改會員帳號資料（api/v2/verification/member_info）POST
    @POST("verification/member_info")
    fun modifyMemberInfo(
        @Query("access_token") accessToken: String,
        @Query("name") name: String? = null,
        @Query("display_name") displayName: String? = null,
        @Query("email") email: String? = null
    ): Observable<Response<ModifyMemberInfoData>>

    // 重設密碼（api/v2/verification/send_forgot_password_instructions）POST
    @POST("verification/send_forgot_password_instructions")
    fun resetPassword(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("username") username: String
    ): Observable<Response<ResetPasswordData>>

    // 重新發送驗証信（api/v2/verification/send_confirmation_instructions）POST
    @POST("verification/send_confirmation_instructions")
    fun sendConfirmationInstructions(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("access_token") accessToken: String
    ): Observable<Response<SendConfirmationInstructionsData>>

    // 新增 Facebook 帳號（api/v2/verification/facebook_binding）POST
    @POST("verification/facebook_binding")
    fun facebookBinding(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("access_token") accessToken: String,
        @Query("facebook_token ") facebookToken: String
    ): Observable<Response<FacebookBindingData>>

    // 註冊 Facebook 帳號（api/v2/verification/facebook_sign_up）POST
    @POST("verification/facebook_sign_up")
    fun facebookRegister(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("username") username: String,
        @Query("name") name: String? = null,
        @Query("email") email: String? = null,
        @Query("facebook_token ") facebookToken: String
    ): Observable<Response<FacebookRegisterData>>

    // facebook 帳號登入（api/v2/verification/facebook_sign_in）POST
    @POST("verification/facebook_sign_in")
    fun facebookSignIn(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("facebook_token ") facebookToken: String
    ): Observable<Response<FacebookSignInData>>

    // 取得大頭貼上傳路徑（api/v2/user_icon/upload_path）GET
    @GET("user_icon/upload_path")
    fun getUploadIconPath(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("access_token") accessToken: String,
        @Query("file_format") fileFormat: String
    ): Observable<Response<UploadIconPathData>>

    // 取得預設大頭貼資訊 (api/v2/user_icon/default_icon_info) GET
    @GET("user_icon/default_icon_info")
    fun getDefaultIconInfo(): Observable<Response<GetDefaultIconInfoData>>

    // 設定預設大頭貼（api/v2/user_icon/set_default_icon）PUT
    @PUT("user_icon/set_default_icon")
    fun setDefaultIcon(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("access_token") accessToken: String,
        @Query("icon_default_id") iconDefaultId: String
    ): Observable<Response<SetDefaultIconData>>

    /**
     * Holds the shared path prefix so whatever builds the Retrofit instance and the endpoint paths
     * in this interface agree on the version segment.
     */
    companion object {
        // This is only a path, with no scheme or host, so it must be joined to a host before it
        // can serve as a Retrofit base URL. Retrofit rejects base URLs whose path does not end in
        // '/', which is why the trailing slash is kept. With it, verification/sign_in_member
        // resolves to /api/v2/verification/sign_in_member.
        const val BASE_URL = "/api/v2/"
    }
}
