package com.briribex.android.velderex.model.cloudservice

import android.util.Log

import bk.c_2

import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.briribex.cloud.retrofit.datacenter.v3.user.data.UserCredentialData

class CredentialObserver(val dataSyncService: DataSyncService? , val syncCallback:DataSyncService.SyncCallback?) :c_2<UserCredentialData>() {
    override fun onComplete() {

    }

    override fun onNext(userCredentialData: UserCredentialData) {
        val credentials = userCredentialData.data.credentials
        var credential: BasicSessionCredentials = BasicSessionCredentials(
            credentials.accessKeyId,
            credentials.secretAccessKey, credentials.sessionToken)
        // A null dataSyncService throws here, so onAccessTokenReady is never called.
        dataSyncService!!.s3Client = AmazonS3Client(
            credential,
            Region.getRegion(Regions.US_EAST_1)
        )
            // Fired only after s3Client is assigned, so listeners can use it immediately.
            syncCallback?.onAccessTokenReady()
    }

    /**
     * Failures are only logged. No callback fires, so callers waiting on onAccessTokenReady get no
     * signal.
     */
    override fun onError(e: Throwable) {
        Log.e("DataSyncService", "http fail ", e)
    }
}
