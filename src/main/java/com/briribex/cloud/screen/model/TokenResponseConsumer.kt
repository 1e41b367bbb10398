/*
 * Consumer that casts each received value to OathTokenData, stores it in the token ref and writes
 * the matching response to the response ref. Both refs are shared with the caller, which reads
 * them after emission.
 */
package com.briribex.cloud.screen.model

import com.briribex.cloud.retrofit.member.oauth.data.OathTokenData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class TokenResponseConsumer<T>(private val responseRef: Ref.ObjectRef<KdanCloudUser.Response?>, private val tokenRef: Ref.ObjectRef<OathTokenData?>) : Consumer<T> {

    override fun accept(t: T) {
        val data: OathTokenData = t as OathTokenData

        // Error code 403201 gives ACCOUNT_DEACTIVATED; any other value, error or not, gives
        // SUCCESS.
        responseRef.element = if (data.errorCode == 403201) {
            KdanCloudUser.Response.ACCOUNT_DEACTIVATED
        } else {
            KdanCloudUser.Response.SUCCESS
        }

        tokenRef.element = data
    }
}
