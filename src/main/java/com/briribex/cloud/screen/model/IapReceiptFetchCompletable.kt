/*
 * Fetches the IAP receipt data from the server with a bearer token inside an RxJava Completable
 * and stores it through updateIapData. The call blocks on the subscribing thread.
 */
package com.briribex.cloud.screen.model

import com.briribex.cloud.retrofit.iap.v4.data.GetIapServiceData
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import com.briribex.util.LogUtils

internal class IapReceiptFetchCompletable(private val iapManager: KdanCloudIapManager, private val accessToken: String?) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        // An explicitly passed token takes precedence over the stored login data's access token.
        val token = accessToken ?: iapManager.kdanCloudUser.value.loginData?.access_token
        // When neither token exists, no request is made and the Completable just completes.
        token?.also { bearerToken ->
            try {
                // The token is passed as given, without a "Bearer " prefix.
                val data: GetIapServiceData = iapManager.iapCenterService.getIapService(bearerToken, "").compose(ResponseTransformer.handleResult()).blockingFirst()
                // The data is stored before the log line so the logged receipt count reflects the
                // new data.
                iapManager.updateIapData(data)
                LogUtils.d("Fetch receipts from server success. Receipt list size: ${iapManager.iapData.value?.receipts?.size}")
            } catch (e: Exception) {
                emitter.onError(e)
                LogUtils.d("Fetch receipts from server failed.")
            }
        }
        emitter.onComplete()
    }
}
