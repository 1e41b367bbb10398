/*
 * Signs in or binds an account with an Apple token through the member service's third-party
 * endpoint, optionally passing an entered email and verification code. A failed response is parsed
 * as a JSON error body, and its error code is mapped to a specific KdanCloudUser.Response. A
 * successful response is converted to login data, which replaces the stored user data. Only the
 * Response half of the computed pair is emitted.
 */
package com.briribex.cloud.screen.model

import com.google.gson.Gson
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.model.member.LoginWith3rdPtyData
import com.briribex.cloud.retrofit.extension.member.v4.toLoginData
import com.briribex.cloud.retrofit.member.v4.body.verification.ThirdPartySignInUpBody
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class ThirdPartySignInSingle2(
        private val kdanCloudUser: KdanCloudUser,
        private val appleToken: String,
        private val userExisted: Boolean,
        private val enteredEmail: String?,
        private val verificationCode: String?
) : SingleOnSubscribe<KdanCloudUser.Response> {

    override fun subscribe(emitter: SingleEmitter<KdanCloudUser.Response>) {
        val loginManager = kdanCloudUser.loginManager
        // An existing user sends identifyKeyType "bind", otherwise "new". blockingFirst waits on
        // the calling thread.
        val response = loginManager.memberCenterServiceV4.thirdPartySignInUp(
                body = ThirdPartySignInUpBody(
                        appleToken,
                        ThirdPty.Apple.provider,
                        ApiConstants.getClientId(),
                        ApiConstants.getClientSecret(),
                        identifyKeyType = if (userExisted) "bind" else "new",
                        email = enteredEmail,
                        verificationCode = verificationCode)
        )
                .blockingFirst()

        // Pairs the response with login data and is assigned on every branch below.
        val pair: Pair<KdanCloudUser.Response, LoginWith3rdPtyData?>

        // A missing or unparseable error body leaves errorBody null, which falls through to FAIL.
        if (!response.isSuccessful) {
            var errorBody: KdanCloudLoginManager.ErrorBody? = null
            try {
                errorBody = Gson().fromJson(response.errorBody()?.string(), KdanCloudLoginManager.ErrorBody::class.java)
            } catch (e: Exception) {
                // Do nothing.
            }
            // For example, error code 403037 yields APPLE_SIGN_IN_BIND_OTP; any code not listed
            // here gives FAIL.
            pair = when (errorBody?.getErrorCode()) {
                403036 -> Pair(KdanCloudUser.Response.EMAIL_NOT_EXISTED, null)
                403037 -> Pair(KdanCloudUser.Response.APPLE_SIGN_IN_BIND_OTP, null)
                403038 -> Pair(KdanCloudUser.Response.APPLE_SIGN_IN_OTP_INVALID, null)
                else -> Pair(KdanCloudUser.Response.FAIL, null)
            }
        } else {
            val registerData = response.body()?.data
            val accessToken = registerData?.tokenInfo?.accessToken
            // Success needs both the data and its access token; if either is missing, the result
            // is FAIL.
            pair = if (registerData != null && accessToken != null) {
                val loginData = registerData.toLoginData()
                if (loginData != null) {
                    // Existing user data is deleted with the new token before the new login data
                    // is saved.
                    loginManager.deleteUserData(accessToken)
                    loginManager.updateLoginData(loginData, false)

                    Pair(KdanCloudUser.Response.SUCCESS, loginData)
                } else {
                    Pair(KdanCloudUser.Response.FAIL, null)
                }
            } else {
                Pair(KdanCloudUser.Response.FAIL, null)
            }
        }
        emitter.onSuccess(pair.first)
    }

}
