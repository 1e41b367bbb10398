package com.briribex.cloud.screen.model

import com.briribex.cloud.retrofit.member.v4.body.info.ModifyMemberInfoBody
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Sends the member's settings with member_info/modify and emits whether the server took them. The
 * member center keeps the language (profile_data.lang) only, so the locale is what is sent; the
 * other settings have no field there. Without an access token nothing is sent and false is
 * emitted.
 */
class UpdateMemberSettingsOnSubscribe(
    private val user: KdanCloudUser,
    private val accessToken: String?,
    private val token: String?,
    private val dateTimeFormat: String?,
    private val theme: String?,
    private val layout: String?,
    private val locale: String?,
) : SingleOnSubscribe<Boolean> {

    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        if (accessToken == null || locale == null) {
            emitter.onSuccess(false)
            return
        }
        val isSuc = try {
            val memberPrivateInfo = user.serviceHolder.modifyMemberInfo(
                "Bearer $accessToken",
                body = ModifyMemberInfoBody(lang = locale)
            )
                .compose(ResponseTransformer.handleResult())
                .blockingFirst()
            user.loginManager.saveMemberPrivateInfo(memberPrivateInfo)
            true
        } catch (e: Exception) {
            false
        }
        emitter.onSuccess(isSuc)
    }
}
