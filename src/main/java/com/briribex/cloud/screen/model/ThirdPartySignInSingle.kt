/*
 * Signs in or up through a third-party identity token inside an RxJava Single and maps the server
 * reply to a KdanCloudUser.Response. The reply is read as a raw Retrofit Response, so HTTP errors
 * arrive as values and their error body is parsed for a code. On success the login data built from
 * the reply is handed to the login manager. The call blocks on the subscribing thread.
 */
package com.briribex.cloud.screen.model

import com.google.gson.Gson
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.model.member.LoginWith3rdPtyData
import com.briribex.cloud.retrofit.extension.member.v4.toLoginData
import com.briribex.cloud.retrofit.member.v4.body.verification.ThirdPartySignInUpBody
import com.briribex.cloud.retrofit.member.v4.data.setup.RegisterData
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import retrofit2.Response

class ThirdPartySignInSingle internal constructor(
        private val kdanCloudUser: KdanCloudUser,
        private val thirdPartyIdentity: ThirdPty,
        private val thirdPartyToken: String,
        private val secondaryToken: String?
) : SingleOnSubscribe<KdanCloudUser.Response> {

    override fun subscribe(emitter: SingleEmitter<KdanCloudUser.Response>) {
        val userManager = kdanCloudUser.loginManager
        // This call is not wrapped in try, so a network exception escapes subscribe; Single.create
        // turns such an exception into onError.
        val registerDataResponse: Response<RegisterData> = userManager.memberCenterServiceV4Holder.thirdPartySignInUp(
                body = ThirdPartySignInUpBody(
                        thirdPartyToken,
                        thirdPartyIdentity.provider,
                        ApiConstants.getClientId(),
                        ApiConstants.getClientSecret(),
                        twitterTokenSecret = if (thirdPartyIdentity == ThirdPty.Twitter) secondaryToken else null,
                        googleVersion = if (thirdPartyIdentity == ThirdPty.Google) 1 else null
                )
        ).blockingFirst()
        val data: Pair<KdanCloudUser.Response, LoginWith3rdPtyData?> = if (!registerDataResponse.isSuccessful) {
            // An error body that is missing or not valid JSON parses to null and ends as FAIL.
            val errorBody: KdanCloudLoginManager.ErrorBody? = try {
                Gson().fromJson(registerDataResponse.errorBody()?.string(), KdanCloudLoginManager.ErrorBody::class.java)
            } catch (e: Exception) {
                null
            }
            // Error code 403035 maps to APPLE_SIGN_IN_NEW_OR_BIND, 4025 to EMAIL_NOT_AVAILABLE,
            // and any other code or no code to FAIL.
            when (errorBody?.code) {
                403035 ->
                    Pair(KdanCloudUser.Response.APPLE_SIGN_IN_NEW_OR_BIND, null)
                4025 ->
                    Pair(KdanCloudUser.Response.EMAIL_NOT_AVAILABLE, null)
                else ->
                    Pair(KdanCloudUser.Response.FAIL, null)
            }
        } else {
            val registerData = registerDataResponse.body()
            val accessToken = registerData?.data?.tokenInfo?.accessToken
            // Login data is converted only when the reply carries an access token, so a successful
            // HTTP status without a token still reports FAIL.
            val loginData = if (registerData != null && accessToken != null) registerData.data.toLoginData() else null
            if (accessToken != null && loginData != null) {
                // deleteUserData runs with the new token before updateLoginData stores the new
                // login data, with false as its second argument.
                userManager.deleteUserData(accessToken)
                userManager.updateLoginData(loginData, false)

                Pair(KdanCloudUser.Response.SUCCESS, loginData)
            } else {
                Pair(KdanCloudUser.Response.FAIL, null)
            }
        }
        // Only the response value is emitted; the login data in the Pair is not passed on to
        // subscribers.
        emitter.onSuccess(data.first)
    }
}
