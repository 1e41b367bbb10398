/*
 * Registers a new account by email, nickname and password, then signs the user in. It checks the
 * email first and blocks on the register call. It then fetches the member's private info with the
 * new access token, and only after that stores login data, user info and private info through the
 * login manager. Each outcome is emitted as a KdanCloudUser.Response value.
 */
package com.briribex.cloud.screen.model

import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.extension.member.v4.toLoginData
import com.briribex.cloud.retrofit.extension.member.v4.toUserInfo
import com.briribex.cloud.retrofit.member.v4.body.setup.RegisterBody
import com.briribex.cloud.retrofit.member.v4.data.setup.RegisterData
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.SingleOnSubscribe

class RegisterUserSingle(
        private val user: KdanCloudUser,
        private val email: String,
        private val password: String,
        private val nickname: String
) : SingleOnSubscribe<KdanCloudUser.Response> {

    override fun subscribe(emitter: SingleEmitter<KdanCloudUser.Response>) {
        // An email that is already registered ends here with EMAIL_EXISTED, before any register
        // request is sent.
        val (userExisted) = KdanCloudUser.checkEmail(user, email)
        if (userExisted) {
            emitter.onSuccess(KdanCloudUser.Response.EMAIL_EXISTED)
            return
        }

        // Both keep these defaults if the call errors, because the error callback only prints the
        // stack trace.
        var result = KdanCloudUser.Response.FAIL
        var registerData: RegisterData? = null
        user.serviceHolder.register(
                body = RegisterBody(ApiConstants.getClientId(), ApiConstants.getClientSecret(), email, nickname, password)
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.handleResult())
                .blockingSubscribe(
                        {
                            result = KdanCloudUser.Response.SUCCESS
                            registerData = it
                        },
                        {
                            it.printStackTrace()
                        })

        val loginData = registerData?.data?.toLoginData()
        val userInfo = registerData?.data?.toUserInfo()

        val accessToken = registerData?.data?.tokenInfo?.accessToken
        // All four values are required; if registration returned no token, or its data could not
        // be converted, the result is FAIL.
        if (accessToken != null && result == KdanCloudUser.Response.SUCCESS
                && loginData != null && userInfo != null) {

            // Without private member info, nothing about the login is saved.
            val (_, memberInfoData) = user.fetchMemberPrivateInfo(accessToken)
            if (memberInfoData == null) {
                emitter.onSuccess(KdanCloudUser.Response.FAIL)
                return
            }

            user.loginManager.onLoginSuccess(loginData, userInfo)
            user.loginManager.saveMemberPrivateInfo(memberInfoData)
            try {
                // Storage info is fetched without waiting on it; failing to start it does not
                // change the SUCCESS result.
                KdanCloudUserStorageInfoManager.instance.fetchUserInfo(accessToken).subscribe()
            } catch (e: Exception) {
            }
            emitter.onSuccess(KdanCloudUser.Response.SUCCESS)
        } else {
            emitter.onSuccess(KdanCloudUser.Response.FAIL)
        }
    }

}
