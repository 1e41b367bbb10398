/*
 * Builds the configured HTTP client and the typed Retrofit API clients for the cloud back ends,
 * and holds a shared registry of token-refresh listeners. Callers first get an OkHttpClient from
 * buildOkHttpClient, then pass it to a build factory, which joins a host with a versioned path and
 * hands both to getRetrofit. Every request through such a client passes the token interceptor and,
 * on a 401 reply, the token authenticator. The listener list lives in the companion object, so
 * every instance and thread shares one list.
 */
package com.briribex.cloud

import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.anizone.v1.AnizoneService
import com.briribex.cloud.retrofit.authenticator.TokenAuthenticator
import com.briribex.cloud.retrofit.converter.v1.ConverterService
import com.briribex.cloud.retrofit.datacenter.v3.file.FileService
import com.briribex.cloud.retrofit.datacenter.v3.folder.FolderService
import com.briribex.cloud.retrofit.datacenter.v3.share.ShareLinkService
import com.briribex.cloud.retrofit.datacenter.v3.user.UserService
import com.briribex.cloud.retrofit.iap.v4.IapCenterService
import com.briribex.cloud.retrofit.intercept.NewTokenInterceptor
import com.briribex.cloud.retrofit.member.oauth.MemberCenterServiceOauth
import com.briribex.cloud.retrofit.member.v4.MemberCenterServiceV4
import com.briribex.cloud.retrofit.notification.fcm.FcmService
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class KdanCloudService {

    // Token Listener : notified when the tokens have been refreshed
    interface Listener {
        fun onTokenRefreshed(accessToken: String, refreshToken: String)
    }

    companion object {
        /**
         * All three defaults are in seconds, because buildOkHttpClient passes them with
         * TimeUnit.SECONDS, so a stalled connect, write or read fails after 30 seconds.
         */
        const val DEFAULT_CONNECT_TIMEOUT_IN_SECOND = 30L
        const val DEFAULT_WRITE_TIMEOUT_IN_SECOND = 30L
        const val DEFAULT_READ_TIMEOUT_IN_SECOND = 30L

        // Token Listener
        val listener = CopyOnWriteArrayList<Listener>()

        /**
         * JvmOverloads lets Java callers drop trailing arguments, so buildOkHttpClient(10) sets a
         * 10-second connect timeout and keeps 30 seconds for write and read.
         */
        @JvmOverloads
        fun buildOkHttpClient(
            connectTimeout: Long = DEFAULT_CONNECT_TIMEOUT_IN_SECOND,
            writeTimeout: Long = DEFAULT_WRITE_TIMEOUT_IN_SECOND,
            readTimeout: Long = DEFAULT_READ_TIMEOUT_IN_SECOND
        ): OkHttpClient {

            // TLS 1.2 with selected cipher suites, plus cleartext connections
            val spec =
                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
                    ).build()

            // OkHttp uses the TLS spec for https URLs and the CLEARTEXT spec for http ones, and a
            // server offering none of the three cipher suites fails the handshake. The
            // authenticator runs only after a 401 reply, while the interceptor sees every request.
            return OkHttpClient.Builder()
                .connectionSpecs(listOf(spec, ConnectionSpec.CLEARTEXT))
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .authenticator(TokenAuthenticator())
                .addInterceptor(NewTokenInterceptor()).build()
        }

        /**
         * Each call makes a new Retrofit instance, but services built from the same client share
         * its connection pool and token handling. Retrofit rejects a base URL that does not end in
         * a slash, which is why every caller's path ends with one.
         */
        private fun getRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit {
            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .baseUrl(baseUrl).build()
        }

        /**
         * Uses the default member-center host, and the two-argument overload lets a caller point
         * at another host.
         */
        fun buildMemberCenterServiceV4(okHttpClient: OkHttpClient): MemberCenterServiceV4 {
            return buildMemberCenterServiceV4(ApiConstants.HOST_MEMBER_CENTER_V4, okHttpClient)
        }

        /**
         * The slash is inserted here, so a host H becomes H/api/v4/, and a host that already ends
         * in a slash would give a double slash.
         */
        fun buildMemberCenterServiceV4(
            baseUrl: String, okHttpClient: OkHttpClient
        ): MemberCenterServiceV4 =
            getRetrofit(okHttpClient, "$baseUrl/api/v4/").create(MemberCenterServiceV4::class.java)

        fun buildMemberCenterServiceOauth(okHttpClient: OkHttpClient): MemberCenterServiceOauth {
            return buildMemberCenterServiceOauth(ApiConstants.HOST_MEMBER_CENTER_V4, okHttpClient)
        }

        /**
         * Uses the same host as the v4 member service, but the path is rooted at /oauth/, so H
         * becomes H/oauth/.
         */
        fun buildMemberCenterServiceOauth(
            baseUrl: String, okHttpClient: OkHttpClient
        ): MemberCenterServiceOauth =
            getRetrofit(okHttpClient, "$baseUrl/oauth/").create(MemberCenterServiceOauth::class.java)

        /**
         * No slash is inserted before api/v3/, so HOST_DATA_CENTER_V3 must end with one, and the
         * same holds for the CDN host below.
         */
        fun buildDataCenterV4UserService(okHttpClient: OkHttpClient): UserService =
            getRetrofit(okHttpClient, ApiConstants.HOST_DATA_CENTER_V3 + "api/v3/users/").create(
                UserService::class.java
            )

        fun buildDataCenterV4FileService(okHttpClient: OkHttpClient): FileService =
            getRetrofit(okHttpClient, ApiConstants.HOST_DATA_CENTER_V3 + "api/v3/file_objects/").create(
                FileService::class.java
            )

        fun buildDataCenterV4FolderService(okHttpClient: OkHttpClient): FolderService =
            getRetrofit(okHttpClient, ApiConstants.HOST_DATA_CENTER_V3 + "api/v3/folders/").create(
                FolderService::class.java
            )

        fun buildDataCenterV4ShareLinkService(okHttpClient: OkHttpClient): ShareLinkService =
            getRetrofit(okHttpClient, ApiConstants.HOST_DATA_CENTER_V3 + "api/v3/share_links/").create(
                ShareLinkService::class.java
            )

        /**
         * These builders create the same four services on the CDN host, and callers choose the
         * host by choosing the builder.
         */
        fun buildDataCenterV4CdnUserService(okHttpClient: OkHttpClient): UserService =
            getRetrofit(okHttpClient, ApiConstants.HOST_DATA_CENTER_V3_CDN + "api/v3/users/").create(
                UserService::class.java
            )

        fun buildDataCenterV4CdnFileService(okHttpClient: OkHttpClient): FileService =
            getRetrofit(okHttpClient, ApiConstants.HOST_DATA_CENTER_V3_CDN + "api/v3/file_objects/").create(
                FileService::class.java
            )

        fun buildDataCenterV4CdnFolderService(okHttpClient: OkHttpClient): FolderService =
            getRetrofit(okHttpClient, ApiConstants.HOST_DATA_CENTER_V3_CDN + "api/v3/folders/").create(
                FolderService::class.java
            )

        fun buildDataCenterV4CdnShareLinkService(okHttpClient: OkHttpClient): ShareLinkService =
            getRetrofit(okHttpClient, ApiConstants.HOST_DATA_CENTER_V3_CDN + "api/v3/share_links/").create(
                ShareLinkService::class.java
            )

        /**
         * As with the member center, a leading slash is added here, so these hosts are expected to
         * have no trailing slash.
         */
        fun buildIapCenterService(okHttpClient: OkHttpClient): IapCenterService = getRetrofit(
            okHttpClient, ApiConstants.HOST_IAP_CENTER + "/api/v4/"
        ).create(IapCenterService::class.java)

        fun buildConverterService(okHttpClient: OkHttpClient): ConverterService = getRetrofit(
            okHttpClient, ApiConstants.HOST_CONVERTER + "/api/v1/"
        ).create(ConverterService::class.java)

        /**
         * The host is fixed here and not taken from ApiConstants.
         */
        fun buildAnizoneService(okHttpClient: OkHttpClient): AnizoneService =
            getRetrofit(okHttpClient, "https://cartoon-api.example/api/v1/").create(
                AnizoneService::class.java
            )

        fun buildFcmService(okHttpClient: OkHttpClient): FcmService =
            getRetrofit(okHttpClient, ApiConstants.HOST_APNS_CENTER + "/api/v3/fcm/").create(
                FcmService::class.java
            )

    }

}
