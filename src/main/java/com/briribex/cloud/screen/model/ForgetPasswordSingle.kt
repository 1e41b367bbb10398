/*
 * Sends a forget-password request for one email inside an RxJava Single and maps the result to a
 * KdanCloudUser.Response. The request blocks on the subscribing thread. A success status gives
 * SUCCESS, and a few known API error codes get specific responses. Everything else falls back to
 * FAIL.
 */
package com.briribex.cloud.screen.model

import com.briribex.cloud.retrofit.member.v4.body.setup.ForgetPasswordBody
import com.briribex.cloud.retrofit.member.v4.data.setup.ForgetPasswordData
import com.briribex.cloud.retrofit.rx.ApiException
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Perform v4 forget password API request through Retrofit.
 */
class ForgetPasswordSingle internal constructor(private val user: KdanCloudUser, private val email: String) : SingleOnSubscribe<KdanCloudUser.Response> {

    override fun subscribe(emitter: SingleEmitter<KdanCloudUser.Response>) {
        // Stays null unless a case below matches, and null is emitted as FAIL.
        var response: KdanCloudUser.Response? = null

        try {
            val data: ForgetPasswordData = user.memberCenterService.forgetPassword(body = ForgetPasswordBody(email))
                    .compose(ResponseTransformer.handleResult())
                    .blockingFirst()

            // A reply that arrives normally but carries any other status leaves the response null,
            // so it is reported as FAIL.
            if (data.status == KdanCloudUser.ForgetPwdResponseCode.SUCCESS.code) {
                response = KdanCloudUser.Response.SUCCESS
            }
        } catch (e: Exception) {
            // The API code is read from the exception's cause, so an exception not wrapping an
            // ApiException, or an unlisted code, yields null here and FAIL below.
            when ((e.cause as? ApiException)?.code) {
                // Both an invalid sender and a missing member are reported to callers the same
                // way, as EMAIL_NOT_EXISTED.
                KdanCloudUser.ForgetPwdResponseCode.INVALID_SENDER.code -> {
                    response = KdanCloudUser.Response.EMAIL_NOT_EXISTED
                }
                KdanCloudUser.ForgetPwdResponseCode.MEMBER_NOT_EXISTED.code -> {
                    response = KdanCloudUser.Response.EMAIL_NOT_EXISTED
                }
                // An SMTP error is reported as AUTH_FAIL.
                KdanCloudUser.ForgetPwdResponseCode.SMTP_ERROR.code -> {
                    response = KdanCloudUser.Response.AUTH_FAIL
                }
            }
        }

        emitter.onSuccess(response ?: KdanCloudUser.Response.FAIL)
    }
}
