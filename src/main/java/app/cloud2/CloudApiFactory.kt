/*
 * Builds the HTTP client and the Retrofit service proxies for the member and in-app-purchase back
 * ends. createOkHttpClient makes one client with TLS limits, timeouts in seconds, an authenticator
 * and two interceptors. Each create*Service method takes a client from the caller and passes it to
 * getRetrofit. getRetrofit adds a fixed path to the base URL and returns a proxy for one service
 * interface. Nothing here caches clients or Retrofit instances, so callers decide whether services
 * share one client.
 */
package app.cloud2

import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.retrofit.authenticator.TokenAuthenticator
import com.briribex.cloud.retrofit.iap.v4.IapCenterService
import com.briribex.cloud.retrofit.intercept.AppVersionParamInterceptor
import com.briribex.cloud.retrofit.intercept.NewTokenInterceptor
import com.briribex.cloud.retrofit.member.oauth.MemberCenterServiceOauth
import com.briribex.cloud.retrofit.member.v4.MemberCenterServiceV4
import com.briribex.cloud.retrofit.member.v5.MemberCenterServiceV5
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object CloudApiFactory {

    private val interceptors = CopyOnWriteArrayList<Interceptor>()

    fun createOkHttpClient(
        connectTimeout: Long = 30L,
        writeTimeout: Long = 30L,
        readTimeout: Long = 30L
    ): OkHttpClient {

        // The first spec allows HTTPS only over TLS 1.2 with three AES-128-GCM suites, and
        // CLEARTEXT also allows plain http URLs. OkHttp calls the authenticator when a response
        // asks for credentials. It runs the two application interceptors in the order they are
        // added, so the app-version interceptor sees each request before the token interceptor.
        val okHttpClient = OkHttpClient.Builder()
            .connectionSpecs(
                listOf(
                    ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .cipherSuites(
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
                        )
                        .build(),
                    ConnectionSpec.CLEARTEXT
                )
            )
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .authenticator(TokenAuthenticator())
            .addInterceptor(AppVersionParamInterceptor())
            .addInterceptor(NewTokenInterceptor())
            .build()

        return okHttpClient
    }

    /**
     * Retrofit rejects a base URL that does not end in "/", and every caller here adds a path
     * ending in one. The RxJava2 adapter lets service methods return Rx types, and Gson converts
     * request and response bodies.
     */
    fun getRetrofit(client: OkHttpClient, baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .baseUrl(baseUrl)
            .build()
    }

    fun createMemberCenterServiceOauth(
        baseUrl: String,
        okHttpClient: OkHttpClient
    ): MemberCenterServiceOauth {
        return getRetrofit(okHttpClient, "$baseUrl/oauth/")
            .create(MemberCenterServiceOauth::class.java)
    }

    fun createMemberCenterServiceV4(
        baseUrl: String,
        okHttpClient: OkHttpClient
    ): MemberCenterServiceV4 {
        return getRetrofit(okHttpClient, "$baseUrl/api/v4/")
            .create(MemberCenterServiceV4::class.java)
    }

    fun createMemberCenterServiceV5(
        baseUrl: String,
        okHttpClient: OkHttpClient
    ): MemberCenterServiceV5 {
        return getRetrofit(okHttpClient, "$baseUrl/api/v5/")
            .create(MemberCenterServiceV5::class.java)
    }

    fun createIapCenterService(okHttpClient: OkHttpClient): IapCenterService {
        // This service ignores any caller base URL and always uses the fixed IAP host constant.
        return getRetrofit(okHttpClient, "${ApiConstants.HOST_IAP_CENTER}/api/v4/")
            .create(IapCenterService::class.java)
    }
}
