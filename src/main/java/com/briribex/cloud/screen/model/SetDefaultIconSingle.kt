/*
 * Sets the member's default icon by id, blocking on the service call. It then refreshes the user
 * info and reports SUCCESS or FAIL from the HTTP status of the Retrofit response.
 */
package com.briribex.cloud.screen.model

import com.briribex.cloud.retrofit.member.v4.body.icon.SetDefaultIconBody
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import retrofit2.Response

class SetDefaultIconSingle(
        private val user: KdanCloudUser,
        private val accessToken: String?,
        private val iconId: String
) : SingleOnSubscribe<KdanCloudUser.Response> {

    override fun subscribe(emitter: SingleEmitter<KdanCloudUser.Response>) {
        val response: Response<*> = user.serviceHolder.setDefaultIcon(
                "Bearer $accessToken", body = SetDefaultIconBody(iconId))
                .blockingFirst()
        // Runs whether or not the call succeeded.
        user.refreshUserInfo()
        if (response.isSuccessful) {
            emitter.onSuccess(KdanCloudUser.Response.SUCCESS)
        } else {
            emitter.onSuccess(KdanCloudUser.Response.FAIL)
        }
    }

}
