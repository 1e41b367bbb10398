/*
 * Turns a user-credential response into a shared S3 client: each emitted credential set replaces
 * the static DataSyncService.s3Client, then the optional callback is told the access token is
 * ready.
 */
package com.briribex.android.velderex.model.cloudservice

import android.util.Log

import io.reactivex.observers.DisposableObserver

import com.briribex.cloud.retrofit.datacenter.v3.user.data.UserCredentialData
import com.briribex.cloud.s3.S3ClientFactory

class CredentialObserver(val dataSyncService: DataSyncService? , val syncCallback:DataSyncService.SyncCallback?) : DisposableObserver<UserCredentialData>() {
    override fun onComplete() {

    }

    override fun onNext(userCredentialData: UserCredentialData) {
        val credentials = userCredentialData.data.credentials
        // A null service throws IllegalStateException here, so the shared client stays unchanged
        // and no ready callback fires.
        checkNotNull(dataSyncService)
        DataSyncService.s3Client = S3ClientFactory.create(
            credentials.accessKeyId,
            credentials.secretAccessKey, credentials.sessionToken)
            syncCallback?.onAccessTokenReady()
    }

    /**
     * Failures are logged and reported through onAccessTokenFailed, so the waiting sync ends.
     */
    override fun onError(e: Throwable) {
        Log.e("DataSyncService", "http fail ", e)
        syncCallback?.onAccessTokenFailed()
    }
}
