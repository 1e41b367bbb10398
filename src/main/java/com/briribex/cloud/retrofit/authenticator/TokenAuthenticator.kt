package com.briribex.cloud.retrofit.authenticator

import android.annotation.SuppressLint

import com.briribex.cloud.retrofit.member.MemberCenterServiceOauthHolder
import com.briribex.cloud.screen.model.KdanCloudUser

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.koin.java.KoinJavaComponent.inject

class TokenAuthenticator : Authenticator {

    companion object {
        private const val ACCESS_TOKEN = "Authorization"
        private const val AUTHORIZATION_PREFIX_BEARER = "Bearer"

        private const val PATH_REFRESH_TOKEN = "/oauth/token"
        private const val PATH_LOGOUT = "/api/v4/member/logout"

        private const val REQUEST_LIMIT_EFFECTIVE_TIME = 30 * 1000
        private const val REQUEST_LIMIT = 10
    }

    private val user: KdanCloudUser by inject(KdanCloudUser::class.java)
    private val memberCenterServiceOauthHolder: MemberCenterServiceOauthHolder by inject(MemberCenterServiceOauthHolder::class.java)

    private val requestLimitMap = mutableMapOf<String, MutableList<Long>>()

    @SuppressLint("CheckResult")
    override fun authenticate(route: Route?, response: Response?): Request? {
        val path = response?.request()?.url()?.uri()?.path
        // The logout request is never retried or refreshed. Its 401 goes straight to the caller.
        if (path == PATH_LOGOUT) {
            return null
        }

        // The refresh endpoint is excluded so that its own 401 cannot start another refresh. The
        // per-path limit stops endless retry loops. Failing any check clears the session.
        if (path != PATH_REFRESH_TOKEN && user.tokenData.value != null && !isLimitExceeded(path)) {
            if (!user.refreshState.isRefreshing) {
                user.refreshToken()
            } else {
                // Another request is already refreshing the token; wait for it to finish
                while (user.refreshState.isRefreshing) {
                    Thread.sleep(100)
                }
            }

            // The new token goes where the old one was: the Bearer header if present, otherwise
            // the "Authorization" query parameter.
            return if (response?.request()?.header(ACCESS_TOKEN)?.contains(
                    AUTHORIZATION_PREFIX_BEARER
                ) == true
            ) {
                response.request().newBuilder()
                    .header(ACCESS_TOKEN, "$AUTHORIZATION_PREFIX_BEARER ${user.currentToken()}")
                    .build()
            } else {
                response?.request()?.url()?.newBuilder()
                    ?.setQueryParameter(ACCESS_TOKEN, user.currentToken())
                    ?.build()?.let {
                        response?.request()?.newBuilder()?.url(it)?.build()
                    }
            }
        } else {
            try {
                user.session().clear()
            } catch (e: Throwable) {
            }
            // Returning null tells OkHttp to give up and hand the 401 response to the caller.
            return null
        }
    }

    /**
     * For example, if REQUEST_LIMIT_EFFECTIVE_TIME eq 30 * 1000 and REQUEST_LIMIT eq 10, the function means that
     * it will return true if the number of request is greater then 10 times in 30 seconds.
     *
     * @param path The path of request, null if there is no request
     * @return It will return true if the number of request is greater then 10 times in 30 seconds.
     */
    @Synchronized
    private fun isLimitExceeded(path: String?): Boolean {
        // A missing path counts as exceeded, so the session is cleared rather than retried.
        path ?: return true

        val currentTime = System.currentTimeMillis()
        val beforeTimeList = requestLimitMap[path] ?: emptyList()

        // This is a sliding window. With 10 timestamps inside the last 30000 ms, the 11th call
        // returns true. Rejected calls are not recorded, so the window drains on its own.
        val currentTimeList = beforeTimeList.filter { beforeTime ->
            currentTime - beforeTime <= REQUEST_LIMIT_EFFECTIVE_TIME
        }.toMutableList()

        if (currentTimeList.size >= REQUEST_LIMIT) {
            return true
        }

        currentTimeList.add(currentTime)
        requestLimitMap[path] = currentTimeList
        return false
    }
}
