/*
 * Holds the signed-in member's session: a login flag, login data with tokens, user info, member
 * private info and an avatar URL. Each is kept both as a plain field and as a StateFlow, and
 * LiveData views are derived from those flows. The constructor restores the values from the
 * "loginDataAndUserInfo.pref" preferences. The private setters update field and flow together and
 * skip equal values. Entry points such as onLoginSuccess, updateLoginData and refreshAccessToken
 * go through those setters and then call saveToPreferences to write the JSON back, while clear
 * wipes the file and resets every value.
 */
package com.briribex.cloud.screen.model

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.cloud2.CloudApiFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.model.member.LoginData
import com.briribex.cloud.model.member.UserInfo
import com.briribex.cloud.retrofit.member.MemberCenterServiceOauthHolder
import com.briribex.cloud.retrofit.member.MemberCenterServiceV4Holder
import com.briribex.cloud.retrofit.member.oauth.body.RefreshTokenBody
import com.briribex.cloud.retrofit.member.oauth.data.OathTokenData
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPrivateInfoData
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The context is used in this class only to open the two SharedPreferences files.
 */
class KdanCloudLoginManager(val context: Context) {

    /**
     * Starts false and changes only in setLoggedIn; loginState and loginStateFlow are the same
     * flow object.
     */
    private val _loginState = MutableStateFlow<Boolean>(false)
    val loginState: StateFlow<Boolean> = _loginState
    val loginStateFlow: StateFlow<Boolean> = loginState
    val loginStateLiveData: LiveData<Boolean> = loginState.asLiveData()

    private val _loginData = MutableStateFlow<LoginData?>(null)
    val loginDataFlow: StateFlow<LoginData?> = _loginData
    val loginDataLiveData: LiveData<LoginData?> = loginDataFlow.asLiveData()

    private val _userInfo = MutableStateFlow<UserInfo?>(null)
    val userInfoFlow: StateFlow<UserInfo?> = _userInfo
    val userInfoLiveData: LiveData<UserInfo?> = userInfoFlow.asLiveData()

    private val _avatarUrl = MutableStateFlow<String?>(null)
    val avatarUrlFlow: StateFlow<String?> = _avatarUrl
    val avatarUrlLiveData: LiveData<String?> = avatarUrlFlow.asLiveData()

    /**
     * True while refreshAccessToken waits for the server.
     */
    @Volatile
    var isRefreshing = false
        private set
    /**
     * Mirrors _loginState, and setLoggedIn compares against it, so both must start with the same
     * value.
     */
    var isLoggedIn = false
        private set
    var loginData: LoginData? = null
        private set
    val currentLoginData: LoginData?
        get() = loginData
    private var userInfo: UserInfo? = null
    var avatarUrl: String? = null
    /**
     * Avatar URL as mapped by the account screen; it feeds avatarUrlFlow like saveAvatarUrl.
     */
    val mutableAvatarUrl: MutableStateFlow<String?>
        get() = _avatarUrl
    /**
     * Set at construction and on every setMemberPrivateInfo call, including calls that change
     * nothing.
     */
    var lastUpdateTime = System.currentTimeMillis()
        private set

    /**
     * The signed-in member's e-mail address.
     */
    val email: StateFlow<String?> = _loginData.map { it?.email }
        .stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.Eagerly, null)

    /**
     * The password kept by "remember me" (rememberAcc preferences), empty when none is kept.
     */
    private val rememberPreferences = context.getSharedPreferences("rememberAcc", Context.MODE_PRIVATE)
    /**
     * Read once at construction, giving null when no password is stored; later changes arrive only
     * through passwordListener.
     */
    private val _password = MutableStateFlow(rememberPreferences.getString("password", null))
    val passwordFlow: StateFlow<String?> = _password
    /**
     * Kept in a field because SharedPreferences does not hold a strong reference to registered
     * listeners, so an inline lambda could be collected.
     */
    private val passwordListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        if (key == "password") _password.value = preferences.getString("password", null)
    }

    private val _memberPrivateInfo = MutableStateFlow<MemberPrivateInfoData?>(null)
    val memberPrivateInfoFlow: StateFlow<MemberPrivateInfoData?> = _memberPrivateInfo

    val memberPrivateInfoLiveData: LiveData<MemberPrivateInfoData?> = memberPrivateInfoFlow.asLiveData()

    var memberPrivateInfo: MemberPrivateInfoData? = null
        private set

    /**
     * Exposed as a Lazy, so callers build the holder on their first access to .value, as
     * refreshAccessToken does.
     */
    val memberCenterServiceOauth: Lazy<MemberCenterServiceOauthHolder> = lazy {
        MemberCenterServiceOauthHolder(CloudApiFactory.createOkHttpClient())
    }
    val memberCenterServiceV4Holder by lazy {
        MemberCenterServiceV4Holder(CloudApiFactory.createOkHttpClient())
    }

    /**
     * Values follow _loginData through a collector started eagerly on the IO dispatcher, not
     * synchronously inside setLoginData.
     */
    private val accessTokenFlow: StateFlow<String?> = _loginData.map { it?.access_token }
        .stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.Eagerly, null)

    private val refreshTokenFlow: StateFlow<String?> = _loginData.map { it?.refresh_token }
        .stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.Eagerly, null)

    /**
     * observeForever must run on the main thread, so the manager has to be constructed there.
     */
    init {
        rememberPreferences.registerOnSharedPreferenceChangeListener(passwordListener)
        // the observers do nothing; they only keep the token flows collected
        accessTokenFlow.asLiveData().observeForever { }
        refreshTokenFlow.asLiveData().observeForever { }

        val pref = getPreferences()

        // isLoggedIn starts false, so a stored false is a no-op, while a stored true updates the
        // flow and writes true back.
        setLoggedIn(pref.getBoolean("isLoginKeyName", false))

        val loginData = pref.getString("loginDataKeyName", "")
        val userData = pref.getString("userDataKeyName", "")
        // Both strings must be present; stored login data without user info, or the reverse, is
        // not restored at all.
        if (!TextUtils.isEmpty(loginData) && !TextUtils.isEmpty(userData)) {
            setLoginData(Gson().fromJson(loginData, LoginData::class.java))
            setUserInfo(Gson().fromJson(userData, UserInfo::class.java))
        }

        val memberPrivateInfoData = pref.getString("memberPrivateInfoDataKeyName", "")
        // A parse failure here is swallowed and leaves memberPrivateInfo null, so the login state
        // above is still restored.
        if(memberPrivateInfoData?.isNotEmpty() == true) {
            try {
                setMemberPrivateInfo(Gson().fromJson(memberPrivateInfoData, MemberPrivateInfoData::class.java))
            } catch (error: Exception) {}
        }
    }

    private fun getPreferences(): SharedPreferences = context.getSharedPreferences("loginDataAndUserInfo.pref", Context.MODE_PRIVATE)

    /**
     * Stores the login data and user info, marks the user as logged in and saves both.
     */
    fun onLoginSuccess(loginData: LoginData?, userInfo: UserInfo?) {
        // The flag is set even when either argument is null, but saveToPreferences writes data
        // only when both the login data and the user info are non-null.
        setLoginData(loginData)
        setUserInfo(userInfo)
        setLoggedIn(true)
        val gson = GsonBuilder().setPrettyPrinting().create()
        // tokens are left out of the log
        val str = gson.toJson(loginData?.clone()?.apply {
            access_token = null
            refresh_token = null
        })
        Log.d("status", "login data: $str")
        // Example: onLoginSuccess(data, null) stores true under isLoginKeyName but leaves the
        // stored login and user JSON untouched.
        saveToPreferences()
    }

    /**
     * Stores the login data and the user info derived from it, then saves both.
     *
     * @param shouldFetchUserInfo should fetch user storage info or not
     */
    fun updateLoginData(loginData: LoginData?, shouldFetchUserInfo: Boolean = true) {
        // The user info is derived from the login data, so a null loginData, or a null result of
        // toUserInfo, leaves every stored value as it was.
        val userInfo = loginData?.toUserInfo()
        if(loginData != null && userInfo != null) {
            setLoginData(loginData)
            setUserInfo(userInfo)
            setLoggedIn(true)
        }
        // The fetch is fire-and-forget on the IO scheduler; both its result and its error are
        // dropped.
        if (shouldFetchUserInfo) {
            KdanCloudUserStorageInfoManager.instance.fetchUserInfo(null)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
        }
        // Runs even when nothing changed above, in which case the values already held are written
        // again.
        saveToPreferences()
    }

    /**
     * Updates the member private info and saves it when it is not null.
     */
    fun saveMemberPrivateInfo(memberPrivateInfoData: MemberPrivateInfoData?) {
        setMemberPrivateInfo(memberPrivateInfoData)
        // A null argument clears the in-memory info but keeps the previously stored JSON.
        if (memberPrivateInfoData != null) {
            val memberPrivateInfoDataString = Gson().toJson(memberPrivateInfoData)
            getPreferences().edit().putString("memberPrivateInfoDataKeyName", memberPrivateInfoDataString).apply()
        }
    }

    /**
     * Synchronized so concurrent callers run one refresh at a time; blockingFirst blocks the
     * calling thread, so this must not run on the main thread.
     */
    @Synchronized
    fun refreshAccessToken(): Boolean {
        // Returns false without a request when no refresh token is known, for example before login
        // or after clear.
        if (refreshTokenFlow.value == null) return false
        var isSuccess = false
        isRefreshing = true
        try {
            // The token request is sent with the client id and secret from ApiConstants, the
            // current refresh token and the grant type "refresh_token"; any error from it, or from
            // the steps below, is caught as a Throwable.
            val call = memberCenterServiceOauth.value
                .refreshToken("application/json", RefreshTokenBody(ApiConstants.getClientId(), ApiConstants.getClientSecret(), refreshTokenFlow.value ?: "", "refresh_token"))
                .compose(ResponseTransformer.handleResult<OathTokenData>())
                .blockingFirst()
            val newAccessToken = call.accessToken
            val newRefreshToken = call.refreshToken
            val newCreateAt = call.createdAt
            val newExpiresIn = call.expiresIn

            // Only the four token fields are overwritten; the other login fields come from the
            // current loginData, and a null loginData stays null.
            var newLoginData = loginData?.clone()
            newLoginData?.let {
                it.access_token = newAccessToken
                it.refresh_token = newRefreshToken
                it.created_at = newCreateAt
                it.expires_in = newExpiresIn
            }
            setLoginData(newLoginData)
            saveToPreferences()
            isSuccess = true
        } catch (e: Throwable) { }
        // Reached on both success and failure, so isRefreshing is cleared either way before the
        // result is returned.
        isRefreshing = false
        return isSuccess
    }

    internal fun saveToPreferences() {
        val loginData = this.loginData
        val userData = this.userInfo
        // Skips writing unless both values are non-null, so after clear() nothing is written back
        // into the emptied file.
        if (loginData != null && userData != null) {
            val edit = getPreferences().edit()

            val loginDataStr = Gson().toJson(loginData)
            val userDataStr = Gson().toJson(userData)
            edit.putString("loginDataKeyName", loginDataStr)
                .putString("userDataKeyName", userDataStr)
                .apply()
        }
    }

    fun setLoginState(isLoggedIn: Boolean) = setLoggedIn(isLoggedIn)

    fun saveLoginData(loginData: LoginData?) = setLoginData(loginData)

    fun saveUserInfo(userInfo: UserInfo?) = setUserInfo(userInfo)

    fun saveAvatarUrl(avatarUrl: String?) {
        _avatarUrl.value = avatarUrl
        this.avatarUrl = avatarUrl
    }

    fun refreshToken(): Boolean = refreshAccessToken()

    /**
     * Drops the local login: state, data, avatar and the stored copies.
     */
    fun clear() {
        // Wipes every key in the login preferences file, including isLoginKeyName, before the
        // in-memory values are reset.
        getPreferences().edit().clear().apply()
        setLoggedIn(false)
        setLoginData(null)
        setUserInfo(null)
        setMemberPrivateInfo(null)
        // Needed because setMemberPrivateInfo(null) does not touch the avatar; only a non-null
        // icon URL changes it.
        saveAvatarUrl(null)
    }

    private fun setLoggedIn(function: Boolean) {
        // Returns early when the value is unchanged, so the preference is written only on a real
        // transition.
        if (isLoggedIn == function) return
        _loginState.value = function
        getPreferences().edit().putBoolean("isLoginKeyName", function).apply()
        isLoggedIn = function
    }

    private fun setLoginData(loginData: LoginData?) {
        // Compared with equals, so passing an equal value leaves both the flow and the field
        // untouched.
        if (this.loginData == loginData) return
        _loginData.value = loginData
        this.loginData = loginData
    }

    private fun setMemberPrivateInfo(memberPrivateInfo: MemberPrivateInfoData?) {
        // Updated before the equality check, so even a repeated value refreshes the timestamp.
        lastUpdateTime = System.currentTimeMillis()
        if (this.memberPrivateInfo == memberPrivateInfo) return
        // The avatar follows the nested iconUrl_100 only when every step of that chain is
        // non-null; otherwise the current avatar stays.
        memberPrivateInfo?.data?.profileData?.iconInfo?.iconUrl?.iconUrl_100?.let { newAvatarUrl ->
            if (this.avatarUrl != newAvatarUrl) {
                _avatarUrl.value = newAvatarUrl
                this.avatarUrl = newAvatarUrl
            }
        }
        _memberPrivateInfo.value = memberPrivateInfo
        this.memberPrivateInfo = memberPrivateInfo
    }

    private fun setUserInfo(userInfo: UserInfo?) {
        if(this.userInfo == userInfo) return
        _userInfo.value = userInfo
        this.userInfo = userInfo
    }

    /**
     * Runs the storage info and IAP requests for the given value, ignoring their failures.
     */
    fun deleteUserData(reason: String?) {
        try {
            // Each request is subscribed with no handlers, and exceptions thrown while subscribing
            // are swallowed, so one failing call does not stop the other.
            KdanCloudUserStorageInfoManager.instance.fetchUserInfo(reason).subscribe()
        } catch (e: Exception) { }
        try {
            KdanCloudIapManager.getInstance().getIapReceipt(reason).subscribe()
        } catch (e: Exception) { }
    }

    /**
     * Gson fills the fields by their SerializedName keys; error_code is private and read through
     * getErrorCode, while message has no accessor.
     */
    data class ErrorBody(
        @SerializedName("code")
        val code: Int? = null,

        @SerializedName("error_code")
        private val error_code: Int? = null,

        @SerializedName("message")
        private val message: String? = null
    ) {
        fun getErrorCode(): Int? = error_code
    }

    /**
     * Returns the same lazily created holder as memberCenterServiceV4Holder.
     */
    val memberCenterServiceV4: MemberCenterServiceV4Holder
        get() = memberCenterServiceV4Holder

}
