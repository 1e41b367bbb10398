/*
 * Declares the member-center v4 HTTP API as a Retrofit interface covering sign-up, sign-in,
 * logout, password reset, member info, third-party binding, avatar icons, the country list and
 * contacts. Retrofit generates the implementation, mapping each method's arguments to headers,
 * query parameters or a JSON body. Each method returns a cold RxJava 2 Observable, so no request
 * is sent until something subscribes. Wrapping each payload in retrofit2.Response lets callers
 * read the HTTP status and error body rather than getting an error for non-2xx replies. Calls that
 * need a session take the Authorization value as a plain string on every call, and nothing here
 * stores it.
 */
package com.briribex.cloud.retrofit.member.v4

import com.briribex.cloud.retrofit.member.v4.body.contact.SetupContactBody
import com.briribex.cloud.retrofit.member.v4.body.icon.SetCustomIconBody
import com.briribex.cloud.retrofit.member.v4.body.icon.SetDefaultIconBody
import com.briribex.cloud.retrofit.member.v4.body.info.BindingThirdPartyBody
import com.briribex.cloud.retrofit.member.v4.body.info.GetMemberPrivateInfoBody
import com.briribex.cloud.retrofit.member.v4.body.info.ModifyMemberInfoBody
import com.briribex.cloud.retrofit.member.v4.body.invite.AcceptInviteBody
import com.briribex.cloud.retrofit.member.v4.body.setup.ForgetPasswordBody
import com.briribex.cloud.retrofit.member.v4.body.setup.RegisterBody
import com.briribex.cloud.retrofit.member.v4.body.verification.ThirdPartySignInUpBody
import com.briribex.cloud.retrofit.member.v4.data.contact.GetContactDetailData
import com.briribex.cloud.retrofit.member.v4.data.contact.GetContactListData
import com.briribex.cloud.retrofit.member.v4.data.contact.RemoveContactData
import com.briribex.cloud.retrofit.member.v4.data.contact.SetupContactData
import com.briribex.cloud.retrofit.member.v4.data.general.GetCountryListData
import com.briribex.cloud.retrofit.member.v4.data.icon.GetDefaultIconListData
import com.briribex.cloud.retrofit.member.v4.data.icon.GetUploadLinkData
import com.briribex.cloud.retrofit.member.v4.data.icon.SetCustomIconData
import com.briribex.cloud.retrofit.member.v4.data.icon.SetDefaultIconData
import com.briribex.cloud.retrofit.member.v4.data.info.BindingThirdPartyData
import com.briribex.cloud.retrofit.member.v4.data.info.IsMemberExistData
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPrivateInfoData
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPublicInfoData
import com.briribex.cloud.retrofit.member.v4.data.info.UnLinkThirdPartyData
import com.briribex.cloud.retrofit.member.v4.data.invite.AcceptInviteData
import com.briribex.cloud.retrofit.member.v4.data.setup.ForgetPasswordData
import com.briribex.cloud.retrofit.member.v4.data.setup.LogoutData
import com.briribex.cloud.retrofit.member.v4.data.setup.RegisterData
import com.briribex.cloud.retrofit.member.v4.data.setup.SendConfirmData

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Kotlin default arguments supply "application/json" for every contentType and null for lang and
 * imgFormat, but Java callers get no defaults and must pass each argument. Because contentType
 * comes before the body or query, Kotlin callers skip it by naming the later argument, e.g.
 * register(body = registerBody). Retrofit leaves null query values out of the URL, so
 * getCountryList() requests general/country_list with no lang parameter. getMemberPrivateInfo is
 * overloaded: one form sends a GET carrying an Authorization header, and the other POSTs a
 * GetMemberPrivateInfoBody to member_info/auth with no Authorization header.
 */
interface MemberCenterServiceV4 {

    /**
     * The companion object makes BASE_URL reachable as MemberCenterServiceV4.BASE_URL without an
     * instance, and as a const it can be used in annotations and other compile-time constants.
     */
    companion object {
        /**
         * This is a path prefix only, with no scheme or host. Every endpoint path below is
         * relative (no leading slash), so under a base URL ending in this prefix, logout resolves
         * to /api/v4/member/logout. The trailing slash is required: without it URL resolution
         * would replace the v4 segment, and Retrofit rejects a base URL that does not end in a
         * slash. An endpoint path written with a leading slash would resolve from the host root
         * instead and lose /api/v4/.
         */
        const val BASE_URL = "/api/v4/"
    }

    /**
     * 第三方註冊、登入
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @POST("member/verification/third_party")
    fun thirdPartySignInUp(@Header("Content-Type") contentType: String = "application/json",
                           @Body body: ThirdPartySignInUpBody): Observable<Response<RegisterData>>

    /**
     * 取得會員公開資訊
     *
     * @param uuid 要搜尋的用戶uuid
     */
    @GET("member_info/public")
    fun getMemberPublicInfo(@Query("uuid") uuid: String):
            Observable<Response<MemberPublicInfoData>>

    /**
     * 登出
     *
     * @param authorization authorization
     */
    @DELETE("member/logout")
    fun logout(@Header("Authorization") authorization: String):
            Observable<Response<LogoutData>>

    /**
     * 註冊
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @POST("member/register")
    fun register(@Header("Content-Type") contentType: String = "application/json",
                 @Body body: RegisterBody):
            Observable<Response<RegisterData>>

    /**
     * 重設密碼
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @POST("member/forget_password")
    fun forgetPassword(@Header("Content-Type") contentType: String = "application/json",
                       @Body body: ForgetPasswordBody):
            Observable<Response<ForgetPasswordData>>

    /**
     * 發送驗證信
     *
     * @param authorization authorization
     */
    @POST("member/send_confirm")
    fun sendConfirm(@Header("Authorization") authorization: String):
            Observable<Response<SendConfirmData>>

    /**
     * 接受邀請
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @POST("member/invite/accept")
    fun acceptInvite(@Header("Content-Type") contentType: String = "application/json",
                     @Body body: AcceptInviteBody):
            Observable<Response<AcceptInviteData>>

    /**
     * 檢查特定會員是否存在
     *
     * @param checkType	欲檢查類別
     *
     * @param checkValue 帶入欲檢查的值
     */
    @GET("member_info/check_member")
    fun isMemberExist(@Query("check_type") checkType: String,
                      @Query("check_value") checkValue: String):
            Observable<Response<IsMemberExistData>>

    /**
     * 取得會員詳細資訊
     *
     * @param authorization authorization
     */
    @GET("member_info/private")
    fun getMemberPrivateInfo(@Header("Authorization") authorization: String):
            Observable<Response<MemberPrivateInfoData>>

    /**
     * 取得會員詳細資訊
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @POST("member_info/auth")
    fun getMemberPrivateInfo(@Header("Content-Type") contentType: String = "application/json",
                             @Body body: GetMemberPrivateInfoBody):
            Observable<Response<MemberPrivateInfoData>>

    /**
     * 編輯使用者資訊
     *
     * @param authorization authorization
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @PUT("member_info/modify")
    fun modifyMemberInfo(@Header("Authorization") authorization: String,
                         @Header("Content-Type") contentType: String = "application/json",
                         @Body body: ModifyMemberInfoBody):
            Observable<Response<MemberPrivateInfoData>>

    /**
     * 第三方帳號綁定
     *
     * @param authorization authorization
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @POST("member_info/binding_third_party")
    fun bindingThirdParty(@Header("Authorization") authorization: String,
                          @Header("Content-Type") contentType: String = "application/json",
                          @Body body: BindingThirdPartyBody):
            Observable<Response<BindingThirdPartyData>>

    /**
     * 取消第三方綁定
     *
     * @param authorization authorization
     *
     * @param contentType Content-Type
     * ex: application/json
     *
     * @param provider	unbind的第三方
     */
    @DELETE("member_info/unlink_third_party")
    fun unlinkThirdParty(@Header("Authorization") authorization: String,
                         @Header("Content-Type") contentType: String = "application/json",
                         @Query("provider") provider: String):
            Observable<Response<UnLinkThirdPartyData>>

    /**
     * 取得所有國家列表
     *
     * @param lang 對應多國語言 for filter name by language
     */
    @GET("general/country_list")
    fun getCountryList(@Query("lang") lang: String? = null):
            Observable<Response<GetCountryListData>>

    /**
     * 取得會員圖片上傳網址
     *
     * @param authorization authorization
     *
     * @param imgFormat img type
     */
    @GET("member_icon/upload_link")
    fun getUploadLink(@Header("Authorization") authorization: String,
                      @Query("img_format") imgFormat: String? = null):
            Observable<Response<GetUploadLinkData>>

    /**
     * Unlike the other icon and contact calls, this method declares no Authorization or
     * Content-Type parameter, so the request carries only the serialized SetCustomIconBody plus
     * any headers the Retrofit client itself adds. Any identification it needs must travel in that
     * body. Its reply is wrapped in Response like every other call here, so a refused request
     * shows up as a non-2xx status on the emitted Response rather than as an Observable error.
     * Transport or conversion failures still arrive through onError.
     */
    @POST("member_icon/set_custom_icon")
    fun updateCustomAvatar(@Body body: SetCustomIconBody): Observable<Response<SetCustomIconData>>

    /**
     * 取得系統預設的會員圖片列表
     *
     * @param authorization authorization
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @GET("member_icon/default_icon_list")
    fun getDefaultIconList(@Header("Authorization") authorization: String,
                           @Header("Content-Type") contentType: String = "application/json"):
            Observable<Response<GetDefaultIconListData>>

    /**
     * 設定預設圖片作為會員圖片
     *
     * @param authorization authorization
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @PUT("member_icon/set_default_icon")
    fun setDefaultIcon(@Header("Authorization") authorization: String,
                       @Header("Content-Type") contentType: String = "application/json",
                       @Body body: SetDefaultIconBody):
            Observable<Response<SetDefaultIconData>>

    /**
     * 新增聯絡人
     *
     * @param authorization authorization
     *
     * @param contentType Content-Type
     * ex: application/json
     */
    @POST("contact_info/setup")
    fun setupContact(@Header("Authorization") authorization: String,
                     @Header("Content-Type") contentType: String = "application/json",
                     @Body body: SetupContactBody):
            Observable<Response<SetupContactData>>

    /**
     * 取得聯絡人列表
     *
     * @param authorization authorization
     */
    @GET("contact_info/list")
    fun getContactList(@Header("Authorization") authorization: String):
            Observable<Response<GetContactListData>>

    /**
     * 取得單一聯絡人資訊
     *
     * @param authorization authorization
     *
     * @param contentType Content-Type
     * ex: application/json
     *
     * @param email 帶入欲取得聯絡人。
     */
    @GET("contact_info/detail")
    fun getContactDetail(@Header("Authorization") authorization: String,
                         @Header("Content-Type") contentType: String = "application/json",
                         @Query("email") email: String):
            Observable<Response<GetContactDetailData>>

    /**
     * 移除聯絡人
     *
     * @param authorization authorization
     *
     * @param contentType Content-Type
     * ex: application/json
     *
     * @param email 帶入欲移除聯絡人
     */
    @DELETE("contact_info/remove")
    fun removeContact(@Header("Authorization") authorization: String,
                      @Header("Content-Type") contentType: String = "application/json",
                      @Query("email") email: String):
            Observable<Response<RemoveContactData>>

}
