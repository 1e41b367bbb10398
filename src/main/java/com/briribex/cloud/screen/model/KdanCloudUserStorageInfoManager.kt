/*
 * Keeps the signed-in user's storage info as a singleton and exposes it as a StateFlow, as
 * LiveData and as a plain property. On creation it restores the last saved JSON from
 * SharedPreferences. fetchUserInfo later refreshes it from the data center service and writes it
 * back. Context and the login manager come from Koin, so they must be registered before the
 * instance is first used.
 */
package com.briribex.cloud.screen.model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.gson.Gson
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import com.briribex.cloud.retrofit.datacenter.v3.user.data.UserInfoData
import io.reactivex.Completable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.cloud2.CloudApiFactory
import org.koin.java.KoinJavaComponent

class KdanCloudUserStorageInfoManager {

    private val loginManager by KoinJavaComponent.inject<KdanCloudLoginManager>(KdanCloudLoginManager::class.java)
    private val context by KoinJavaComponent.inject<Context>(Context::class.java)

    /**
     * The single source for both userInfoFlow and userInfoLiveData; userInfo is kept in step with
     * it.
     */
    private val userInfoState = MutableStateFlow<UserInfoData?>(null)
    val userInfoFlow: StateFlow<UserInfoData?> = userInfoState
    val userInfoLiveData: LiveData<UserInfoData?> = userInfoFlow.asLiveData()

    var userInfo: UserInfoData? = null
        private set

    /**
     * The lazy delegate and the Holder object create one shared instance on first access.
     */
    companion object {
        @JvmStatic
        val instance: KdanCloudUserStorageInfoManager by lazy { Holder.INSTANCE }
    }

    object Holder {
        val INSTANCE = KdanCloudUserStorageInfoManager()
    }

    /**
     * Restores user info saved by an earlier fetchUserInfo. A missing or empty entry leaves
     * everything null.
     */
    init {
        val text = context.getSharedPreferences("UserInfoData", Context.MODE_PRIVATE).getString("UserInfoData", "")
        if (text != null && text.isNotEmpty()) {
            val data = Gson().fromJson(text, UserInfoData::class.java)
            // userInfo is still null during init, so any non-null decoded value is applied.
            if (userInfo != data) {
                userInfoState.value = data
                userInfo = data
            }
        }
    }

    /**
     * Returns a deferred Completable; nothing happens until it is subscribed, and the request
     * blocks on the subscribing thread.
     */
    fun fetchUserInfo(accessToken: String?): Completable {
        return Completable.create { emitter ->
            try {
                val token = accessToken ?: loginManager.currentLoginData?.access_token
                // With no usable token, neither passed nor stored, it completes without a request.
                if (!token.isNullOrEmpty()) {
                    val factory = DataCenterV3Holder(CloudApiFactory.createOkHttpClient())
                    val data: UserInfoData = factory.userService.getUserInfo("Bearer $token").blockingFirst()
                    // An equal result leaves the current value untouched, so observers see no new
                    // emission.
                    if (userInfo != data) {
                        userInfoState.value = data
                        userInfo = data
                    }
                    // commit writes synchronously, and the current value is saved even when it did
                    // not change.
                    context.getSharedPreferences("UserInfoData", Context.MODE_PRIVATE).edit()
                        .putString("UserInfoData", Gson().toJson(userInfo))?.commit()
                }
            } catch (e: Exception) {
                // A failed fetch keeps the cached user info.
            }
            // Completes on success and on failure alike, so subscribers never receive an error
            // from this fetch.
            emitter.onComplete()
        }
    }
}
