/*
 * Runs an email and password login as the body of an RxJava Single and emits one
 * KdanCloudUser.Response. It first requests an OAuth token, then uses that token to fetch the
 * member's private info and turns it into login data and user info. Only when the token and all
 * three results are present does it hand them to the login manager and write them to
 * SharedPreferences; every other path reports FAIL or ACCOUNT_DEACTIVATED. Both network calls use
 * blockingFirst, so the work runs on whatever thread subscribes.
 */
package com.briribex.cloud.screen.model

import android.content.Context
import com.google.gson.Gson
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.extension.member.v4.toLoginData
import com.briribex.cloud.retrofit.extension.member.v4.toUserInfo
import com.briribex.cloud.retrofit.member.oauth.body.RequireTokenBody
import com.briribex.cloud.retrofit.member.oauth.data.OathTokenData
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPrivateInfoData
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Perform email login process through Retrofit.
 */
class EmailLoginSingle internal constructor(
    private val user: KdanCloudUser,
    private val email: String,
    private val password: String
) : SingleOnSubscribe<KdanCloudUser.Response> {

    /**
     * Each outcome is built as a Triple of response, token and member info, and the later
     * persistence step reads the token and info from that Triple.
     */
    override fun subscribe(emitter: SingleEmitter<KdanCloudUser.Response>) {
        val userManager = user.loginManager
        // Any exception from the token request, whether network or API error, becomes a null token
        // and so ends as FAIL.
        val tokenData: OathTokenData? = try {
            userManager.memberCenterServiceOauth.value.requireToken(
                body = RequireTokenBody(ApiConstants.getClientId(), ApiConstants.getClientSecret(), email, password)
            ).compose(ResponseTransformer.handleResult(ofClass = OathTokenData::class.java)).blockingFirst()
        } catch (e: Exception) {
            null
        }
        val accessToken = tokenData?.accessToken
        val data: Triple<KdanCloudUser.Response, OathTokenData?, MemberPrivateInfoData?> = when {
            tokenData == null ->
                Triple(KdanCloudUser.Response.FAIL, null, null)
            // This check comes before the access token check, so a response with error code 403201
            // is reported as ACCOUNT_DEACTIVATED even when it carries no access token.
            tokenData.errorCode == 403201 ->
                Triple(KdanCloudUser.Response.ACCOUNT_DEACTIVATED, null, null)
            accessToken == null ->
                Triple(KdanCloudUser.Response.FAIL, null, null)
            else -> {
                // The freshly issued token is sent as a Bearer header; a failure here gives null
                // member info and ends as FAIL.
                val memberInfo: MemberPrivateInfoData? = try {
                    userManager.memberCenterServiceV4Holder.getMemberPrivateInfo("Bearer $accessToken")
                        .compose(ResponseTransformer.handleResult())
                        .blockingFirst()
                } catch (e: Exception) {
                    null
                }
                // The token fields are copied onto the converted login data, so the login manager
                // receives data that includes access, refresh and expiry values.
                val loginData = memberInfo?.data.toLoginData()?.apply {
                    access_token = tokenData.accessToken
                    token_type = tokenData.tokenType
                    expires_in = tokenData.expiresIn
                    refresh_token = tokenData.refreshToken
                    created_at = tokenData.createdAt
                }
                // User info is only converted once login data exists, so both depend on the same
                // member data.
                val userInfo = if (loginData != null) memberInfo?.data.toUserInfo() else null
                if (memberInfo != null && loginData != null && userInfo != null) {
                    // Runs before onLoginSuccess and saving the member info; moving it after them
                    // would run it on the newly stored state.
                    userManager.deleteUserData(accessToken)
                    userManager.onLoginSuccess(loginData, userInfo)
                    userManager.saveMemberPrivateInfo(memberInfo)
                    Triple(KdanCloudUser.Response.SUCCESS, tokenData, memberInfo)
                } else {
                    Triple(KdanCloudUser.Response.FAIL, null, null)
                }
            }
        }

        // Persistence runs only on SUCCESS, the one branch where the token and member info in the
        // Triple are non-null.
        if (data.first == KdanCloudUser.Response.SUCCESS) {
            val tokenPreferences = user.context.getSharedPreferences("accessToken", Context.MODE_PRIVATE)
            if (data.second != null && tokenPreferences != null) {
                // The raw token response is stored as JSON under "login data" in the "accessToken"
                // preferences file.
                tokenPreferences.edit()?.putString("login data", Gson().toJson(data.second))?.apply()
            }
            val infoPreferences = user.context.getSharedPreferences("info", Context.MODE_PRIVATE)
            data.third?.let { memberInfo ->
                val gson = Gson()
                // This login data comes from a separate toLoginData call, not from the object
                // patched with token fields above.
                val loginData = memberInfo.data.toLoginData()
                val userInfo = memberInfo.data.toUserInfo()
                infoPreferences?.edit()
                    ?.putString("login data", gson.toJson(loginData))
                    ?.putString("user data", gson.toJson(userInfo))
                    ?.apply()
            }
        }

        // Every outcome, including failure, is delivered through onSuccess, so subscribers must
        // check the Response value rather than rely on onError.
        emitter.onSuccess(data.first)
    }
}
