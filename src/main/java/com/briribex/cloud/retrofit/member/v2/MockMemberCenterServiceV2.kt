/*
 * Implements the member-center service interface in process, so callers can receive a sign-in
 * result without contacting a server. memberSignIn builds its answer from an inline JSON document.
 * It parses that document with Gson into MemberSignInData and wraps the result in a successful
 * Retrofit Response. It emits that response as the only item of an Observable, then completes. The
 * class takes a retrofit-mock BehaviorDelegate typed to the same interface, so it can be used
 * anywhere a MemberCenterServiceV2 is expected.
 */
package com.briribex.cloud.retrofit.member.v2

import com.google.gson.Gson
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
import retrofit2.mock.BehaviorDelegate

/**
 * BehaviorDelegate comes from retrofit-mock and is normally obtained from a MockRetrofit instance
 * for this interface.
 */
class MockMemberCenterServiceV2(private val delegate: BehaviorDelegate<MemberCenterServiceV2>) : MemberCenterServiceV2 {

    /**
     * All four arguments are ignored, so any username and password produce the same successful
     * result. Because Observable.create defers its block until subscription, each subscriber
     * triggers a fresh JSON parse and receives its own Response instance. The work runs on the
     * subscribing thread unless a scheduler is applied.
     */
    override fun memberSignIn(clientId: String, clientSecret: String, username: String, password: String): Observable<Response<MemberSignInData>> {
        // Emits a fixed sign-in response, then completes
        return Observable.create<Response<MemberSignInData>> {
            // trimIndent strips the common leading whitespace from the raw string, so the parsed
            // content does not depend on how the literal is indented. Gson fills only the
            // properties MemberSignInData declares under matching names. It skips unknown keys and
            // leaves missing properties at their default values. The body's own "code" field is
            // separate from the HTTP status of the wrapping Response.
            val mockResponse = """
                {
                    "code": 200,
                    "message": "success",
                    "message_code": 2000,
                    "data": {
                        "access_token": "ACCESS_TOKEN_PLACEHOLDER",
                        "token_type": "bearer",
                        "expires_in": 172800,
                        "refresh_token": "REFRESH_TOKEN_PLACEHOLDER",
                        "created_at": 1558943289
                    },
                    "userinfo": {
                        "current_time": "2019-05-27T07:48:09.653Z",
                        "account": "demo.user@mail.example",
                        "name": "demo.user@mail.example",
                        "email": "demo.user@mail.example",
                        "uuid": "dd187eb3-e3f5-4dc2-a1db-8df89c4a5f44",
                        "unconfirmed_email": null,
                        "is_developer": false,
                        "confirmed": false,
                        "bounced": false,
                        "complainted": false,
                        "created_at": "2019-05-24T06:45:59.655Z",
                        "version_email_log_release_time": "2015-05-15T00:00:00.000Z",
                        "profile_data": {
                            "icon_info": {
                                "icon_url": {
                                    "100": "https://files.example/user-icon/defaults/user_icon_1_100.png",
                                    "280": "https://files.example/user-icon/defaults/user_icon_1_280.png"
                                },
                                "icon_default_id": "icon1"
                            },
                            "display_name": "demo.user@mail.example"
                        }
                    }
                }
            """.trimIndent()
            // Response.success produces an HTTP 200 Response, so isSuccessful() is true whatever
            // the body's "code" or "message_code" fields say. If Gson throws on this input, the
            // exception escapes the create block, and RxJava's create operator catches it and
            // delivers it to the subscriber's onError instead of crashing the caller.
            it.onNext(
                Response.success(
                    Gson().fromJson<MemberSignInData>(
                        mockResponse,
                        MemberSignInData::class.java
                    )
                )
            )
            // Completing after the single onNext lets operators that wait for the end of the
            // stream, such as toList or last, finish. Without this call, a subscriber waiting for
            // termination would never receive it.
            it.onComplete()
        }
    }

    override fun memberRegister(clientId: String, clientSecret: String, username: String, password: String, passwordConfirm: String, name: String, email: String, facebookToken: String?, regSource: String?): Observable<Response<MemberRegisterData>> {
        TODO("not implemented")
    }

    override fun modifyMemberInfo(accessToken: String, name: String?, displayName: String?, email: String?): Observable<Response<ModifyMemberInfoData>> {
        TODO("not implemented")
    }

    override fun resetPassword(clientId: String, clientSecret: String, username: String): Observable<Response<ResetPasswordData>> {
        TODO("not implemented")
    }

    override fun sendConfirmationInstructions(clientId: String, clientSecret: String, accessToken: String): Observable<Response<SendConfirmationInstructionsData>> {
        TODO("not implemented")
    }

    override fun facebookBinding(clientId: String, clientSecret: String, accessToken: String, facebookToken: String): Observable<Response<FacebookBindingData>> {
        TODO("not implemented")
    }

    override fun facebookRegister(clientId: String, clientSecret: String, username: String, name: String?, email: String?, facebookToken: String): Observable<Response<FacebookRegisterData>> {
        TODO("not implemented")
    }

    override fun facebookSignIn(clientId: String, clientSecret: String, facebookToken: String): Observable<Response<FacebookSignInData>> {
        TODO("not implemented")
    }

    override fun getUploadIconPath(clientId: String, clientSecret: String, accessToken: String, fileFormat: String): Observable<Response<UploadIconPathData>> {
        TODO("not implemented")
    }

    override fun getDefaultIconInfo(): Observable<Response<GetDefaultIconInfoData>> {
        TODO("not implemented")
    }

    override fun setDefaultIcon(clientId: String, clientSecret: String, accessToken: String, iconDefaultId: String): Observable<Response<SetDefaultIconData>> {
        TODO("not implemented")
    }
}
