package com.briribex.cloud.s3

import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.briribex.cloud.apirequester.ApiConstants

/**
 * Builds the S3 client for the short-lived credentials that the data centre hands out, in
 * us-east-1. When the manifest names an S3 host (meta-data com.kdan.cloud.sdk.host.s3) the client
 * talks to it, with path-style addressing so that no bucket host name has to resolve.
 */
object S3ClientFactory {
    @JvmStatic
    fun create(accessKeyId: String, secretAccessKey: String, sessionToken: String): AmazonS3Client {
        val credentials = BasicSessionCredentials(accessKeyId, secretAccessKey, sessionToken)
        val client = AmazonS3Client(credentials, Region.getRegion(Regions.US_EAST_1))
        ApiConstants.HOST_S3?.let { host ->
            client.setEndpoint(host)
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
        }
        return client
    }
}
