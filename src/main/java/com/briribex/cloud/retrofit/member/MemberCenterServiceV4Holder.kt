/*
 * Holds a MemberCenterServiceV4 built by CloudApiFactory and implements the same interface by
 * forwarding each call, with its arguments unchanged, to whichever instance is current. The
 * service starts on ApiConstants.HOST_MEMBER_CENTER_V4, and changeBaseUrl swaps it for one built
 * on another base URL with the same OkHttpClient. Every method reads the field at call time, so
 * the holder can be injected once and redirected later. None of the methods adds headers, checks
 * arguments or handles errors of its own.
 */
package com.briribex.cloud.retrofit.member

import app.cloud2.CloudApiFactory
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.member.v4.MemberCenterServiceV4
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
import okhttp3.OkHttpClient
import retrofit2.Response

class MemberCenterServiceV4Holder(
    private val okHttpClient: OkHttpClient
) : MemberCenterServiceV4 {

    /**
     * Replaced only by changeBaseUrl; each forwarding method below reads it afresh on every call.
     */
    private var service: MemberCenterServiceV4 =
        CloudApiFactory.createMemberCenterServiceV4(ApiConstants.HOST_MEMBER_CENTER_V4, okHttpClient)

    /**
     * Observables obtained before this call were produced by the old instance and keep using it.
     * Only calls made afterwards reach baseUrl.
     */
    fun changeBaseUrl(baseUrl: String) {
        service = CloudApiFactory.createMemberCenterServiceV4(baseUrl, okHttpClient)
    }

    /**
     * Takes no authorization argument, unlike most calls here; only the content type and body are
     * forwarded.
     */
    override fun acceptInvite(contentType: String, body: AcceptInviteBody): Observable<Response<AcceptInviteData>> {
        return service.acceptInvite(contentType, body)
    }

    /**
     * The authorization string is forwarded exactly as given, with no prefix or token added by the
     * holder.
     */
    override fun bindingThirdParty(
        authorization: String,
        contentType: String,
        body: BindingThirdPartyBody
    ): Observable<Response<BindingThirdPartyData>> {
        return service.bindingThirdParty(authorization, contentType, body)
    }

    override fun forgetPassword(contentType: String, body: ForgetPasswordBody): Observable<Response<ForgetPasswordData>> {
        return service.forgetPassword(contentType, body)
    }

    /**
     * Unlike getContactDetail, this takes only authorization, with no content type.
     */
    override fun getContactList(authorization: String): Observable<Response<GetContactListData>> {
        return service.getContactList(authorization)
    }

    /**
     * The contact is named by an email string rather than a body object; removeContact takes the
     * same three arguments.
     */
    override fun getContactDetail(
        authorization: String,
        contentType: String,
        email: String
    ): Observable<Response<GetContactDetailData>> {
        return service.getContactDetail(authorization, contentType, email)
    }

    /**
     * language is nullable and is passed on as is, including null.
     */
    override fun getCountryList(language: String?): Observable<Response<GetCountryListData>> {
        return service.getCountryList(language)
    }

    override fun getDefaultIconList(authorization: String, contentType: String): Observable<Response<GetDefaultIconListData>> {
        return service.getDefaultIconList(authorization, contentType)
    }

    /**
     * There are two getMemberPrivateInfo overloads. This one takes only an authorization string;
     * the other takes a content type and a GetMemberPrivateInfoBody. Kotlin picks between them by
     * argument count and types.
     */
    override fun getMemberPrivateInfo(authorization: String): Observable<Response<MemberPrivateInfoData>> {
        return service.getMemberPrivateInfo(authorization)
    }

    /**
     * Looks up by uuid alone, with no authorization argument.
     */
    override fun getMemberPublicInfo(uuid: String): Observable<Response<MemberPublicInfoData>> {
        return service.getMemberPublicInfo(uuid)
    }

    /**
     * Both check arguments are forwarded unchanged as plain strings.
     */
    override fun isMemberExist(checkType: String, checkValue: String): Observable<Response<IsMemberExistData>> {
        return service.isMemberExist(checkType, checkValue)
    }

    override fun logout(authorization: String): Observable<Response<LogoutData>> {
        return service.logout(authorization)
    }

    /**
     * Returns MemberPrivateInfoData, the same type that getMemberPrivateInfo returns.
     */
    override fun modifyMemberInfo(
        authorization: String,
        contentType: String,
        body: ModifyMemberInfoBody
    ): Observable<Response<MemberPrivateInfoData>> {
        return service.modifyMemberInfo(authorization, contentType, body)
    }

    override fun register(contentType: String, body: RegisterBody): Observable<Response<RegisterData>> {
        return service.register(contentType, body)
    }

    override fun removeContact(
        authorization: String,
        contentType: String,
        email: String
    ): Observable<Response<RemoveContactData>> {
        return service.removeContact(authorization, contentType, email)
    }

    override fun sendConfirm(authorization: String): Observable<Response<SendConfirmData>> {
        return service.sendConfirm(authorization)
    }

    override fun setDefaultIcon(
        authorization: String,
        contentType: String,
        body: SetDefaultIconBody
    ): Observable<Response<SetDefaultIconData>> {
        return service.setDefaultIcon(authorization, contentType, body)
    }

    override fun setupContact(
        authorization: String,
        contentType: String,
        body: SetupContactBody
    ): Observable<Response<SetupContactData>> {
        return service.setupContact(authorization, contentType, body)
    }

    /**
     * Returns RegisterData, the same type as register.
     */
    override fun thirdPartySignInUp(contentType: String, body: ThirdPartySignInUpBody): Observable<Response<RegisterData>> {
        return service.thirdPartySignInUp(contentType, body)
    }

    /**
     * The provider is passed as a plain string, not as a body.
     */
    override fun unlinkThirdParty(
        authorization: String,
        contentType: String,
        provider: String
    ): Observable<Response<UnLinkThirdPartyData>> {
        return service.unlinkThirdParty(authorization, contentType, provider)
    }

    /**
     * This is the only call here whose sole argument is a body, with no authorization or content
     * type.
     */
    override fun updateCustomAvatar(body: SetCustomIconBody): Observable<Response<SetCustomIconData>> {
        return service.updateCustomAvatar(body)
    }

    /**
     * actionToken is nullable and is forwarded as is, including null.
     */
    override fun getUploadLink(authorization: String, actionToken: String?): Observable<Response<GetUploadLinkData>> {
        return service.getUploadLink(authorization, actionToken)
    }

    /**
     * This second overload sends a content type and a body instead of an authorization argument.
     */
    override fun getMemberPrivateInfo(
        contentType: String,
        body: GetMemberPrivateInfoBody
    ): Observable<Response<MemberPrivateInfoData>> {
        return service.getMemberPrivateInfo(contentType, body)
    }


}
