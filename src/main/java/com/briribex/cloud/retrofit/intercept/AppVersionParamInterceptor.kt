/*
 * Appends an app_version query parameter to every outgoing request URL before passing the request
 * down the OkHttp chain. The value is built once from ApiConstants and reused for every request.
 */
package com.briribex.cloud.retrofit.intercept

import com.briribex.cloud.apirequester.ApiConstants
import okhttp3.Interceptor
import okhttp3.Response

class AppVersionParamInterceptor : Interceptor {

    companion object {
        private const val PARAM_APP_VERSION = "app_version"

        /**
         * Computed on first use and then cached for the process. For example, abbreviation X and
         * version name 1.2.0 give X_AND_1.2.0.
         */
        private val appVersion by lazy {
            "${ApiConstants.getAppAbbrName()}_AND_${ApiConstants.getAppVersionName()}"
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // 先加上 app_version Parameter 再傳遞給 chain.proceed
        val originalRequest = chain.request()

        // 添加參數
        val originalUrl = originalRequest.url()
        // addQueryParameter appends rather than replaces, so a URL that already carries
        // app_version leaves with two of them.
        val newUrl = originalUrl.newBuilder()
            .addQueryParameter(PARAM_APP_VERSION, appVersion)
            .build()

        val newRequest = originalRequest.newBuilder().url(newUrl).build()

        return chain.proceed(newRequest)
    }
}
