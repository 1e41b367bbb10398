/*
 * Adds the logged-in user's access token as an access_token query parameter, but only to requests
 * whose URI path is exactly /api/v4/services. All other requests go through unchanged, as does any
 * case where the token check fails or throws. If a token refresh is in progress, the calling
 * thread blocks, polling every 100 ms, until the refresh ends; the current token is then attached.
 */
package com.briribex.cloud.retrofit.intercept

import android.annotation.SuppressLint
import com.briribex.cloud.retrofit.member.MemberCenterServiceOauthHolder
import com.briribex.cloud.screen.model.KdanCloudUser
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.java.KoinJavaComponent.inject

/**
 * IapCenterServer 專用
 * 用來**塞**拿 access_token
 * 但 **不會去 Handle 掉** 401 的狀況
 */
class NewTokenInterceptor : Interceptor {

    companion object {
        private const val PATH_IAP_CENTER_SERVER = "/api/v4/services"
        private const val PARAMETER_NAME_ACCESS_TOKEN = "access_token"
    }

    /**
     * Resolved from Koin lazily, on first access inside intercept.
     */
    private val user: KdanCloudUser by inject(KdanCloudUser::class.java)

    @SuppressLint("CheckResult")
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        // This shared fallback forwards the untouched request. It is used for other paths, for a
        // logged-out user, for a failed checkToken and for any exception.
        val proceedOriginalRequestAndGetResponse = { chain.proceed(originalRequest) }

        // 只建立 MemberCenterServiceOauthHolder 的 lazy 注入，不取用其值
        inject<MemberCenterServiceOauthHolder>(MemberCenterServiceOauthHolder::class.java)

        val url = originalRequest.url().uri()

        val path = url.path

        // 非 IAP
        if (PATH_IAP_CENTER_SERVER != path || !user.isLoggedIn()) {
            return proceedOriginalRequestAndGetResponse.invoke()
        }

        try {
            // While a refresh runs, checkToken is skipped. Once the refresh finishes, the token is
            // attached without a further check.
            if (user.refreshState.isRefreshing) {
                // 若正在刷新 token，就等待0.1秒
                while (user.refreshState.isRefreshing) {
                    // 等待
                    Thread.sleep(100)
                }
            } else if (!user.checkToken()) {
                return proceedOriginalRequestAndGetResponse.invoke()
            }
        }
        // 可能會拋出 exception
        catch (e: Exception) {
            return proceedOriginalRequestAndGetResponse.invoke()
        }

        // setQueryParameter replaces any access_token already in the URL instead of adding a
        // second one.
        val newUrl = originalRequest.url().newBuilder()
            .setQueryParameter(PARAMETER_NAME_ACCESS_TOKEN, user.getAccessToken())
            .build()

        val newRequest = originalRequest.newBuilder().url(newUrl).build()

        return chain.proceed(newRequest)
    }
}
