/*
 * Sends a member's edited first name, last name, phone, birthday and country to the member service
 * with a bearer token, blocking until the first result arrives. The returned private info is
 * stored through the login manager, and the Single reports true only when that data carries status
 * 200.
 */
package com.briribex.cloud.screen.model

import com.briribex.cloud.retrofit.member.v4.body.info.ModifyMemberInfoBody
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPrivateInfoData
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class ModifyMemberInfoSingle(
        private val user: KdanCloudUser,
        private val accessToken: String,
        private val firstName: String,
        private val lastName: String,
        private val phone: String,
        private val birthday: String,
        private val country: String
) : SingleOnSubscribe<Boolean> {

    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        // Stays false unless the response status is 200, so a non-null response with any other
        // status still yields false.
        var result = false
        try {
            val response: MemberPrivateInfoData? = user.serviceHolder.modifyMemberInfo(
                    "Bearer $accessToken", body = ModifyMemberInfoBody(
                            firstName,
                            lastName,
                            phone,
                            birthday,
                            country
                    )
            )
                    .compose(ResponseTransformer.handleResult())
                    .blockingFirst()
            user.loginManager.saveMemberPrivateInfo(response)

            if (response?.status == 200) {
                result = true
            }
        } catch (e: Exception) {
            emitter.onError(e)
            e.printStackTrace()
        }
        emitter.onSuccess(result)
    }

}
