/*
 * Presents one member-center account to the app by wrapping a login manager, an IAP manager and a
 * storage-info manager, and it also implements CloudReceiptStore for receipt posting. The init
 * block copies their flows and LiveData into fields. LiveData copies are wrapped so they read null
 * while logged out. Derived values (email, name, display name, either-subscription) and two locale
 * coroutines are built the same way. Network calls (logout, third-party sign-up and binding,
 * profile fetch, confirmation, avatar upload, receipt posting) mostly block their calling thread
 * on RxJava results, so the Single, Completable or background wrappers decide where that blocking
 * happens. The "rememberAcc" preferences hold the flag that records whether the locale was sent
 * for the current login.
 */
package com.briribex.cloud.screen.model

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import com.briribex.cloud.Config
import com.briribex.cloud.KdanProductGroup
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.billing.CloudReceiptStore
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.model.member.LoginData
import com.briribex.cloud.model.member.UserInfo
import com.briribex.cloud.retrofit.datacenter.v3.user.data.UserInfoData
import com.briribex.cloud.retrofit.extension.member.v4.toLoginData
import com.briribex.cloud.retrofit.iap.v4.IapCenterService
import com.briribex.cloud.retrofit.iap.v4.data.GetIapServiceData
import com.briribex.cloud.retrofit.member.MemberCenterServiceOauthHolder
import com.briribex.cloud.retrofit.member.MemberCenterServiceV4Holder
import com.briribex.cloud.retrofit.member.MemberCenterServiceV5Holder
import com.briribex.cloud.retrofit.member.oauth.body.RequireTokenBody
import com.briribex.cloud.retrofit.member.oauth.data.OathTokenData
import com.briribex.cloud.retrofit.member.v4.body.info.BindingThirdPartyBody
import com.briribex.cloud.retrofit.member.v4.body.verification.ThirdPartySignInUpBody
import com.briribex.cloud.retrofit.member.v4.body.info.ModifyMemberInfoBody
import com.briribex.cloud.retrofit.member.v4.data.info.IsMemberExistData
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPrivateInfoData
import com.briribex.cloud.retrofit.rx.ApiException
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.briribex.util.LogUtils
import app.cloud2.CloudApiFactory
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.java.KoinJavaComponent

/**
 * The three managers are the only source of login, purchase and storage state; this class keeps no
 * copies of its own apart from the locale-sent flag.
 */
class KdanCloudUser(
    val context: Context,
    val loginManager: KdanCloudLoginManager,
    private val iapManager: KdanCloudIapManager,
    private val userStorageInfoManager: KdanCloudUserStorageInfoManager,
) : CloudReceiptStore {

    /**
     * Resolved through Koin only on the first .value, which happens inside bindThirdParty.
     */
    private val memberCenterServiceOauthHolder: Lazy<MemberCenterServiceOauthHolder>

    /**
     * Built in init on the same OkHttp client as the V5 holder.
     */
    private val memberCenterServiceV4Holder: MemberCenterServiceV4Holder

    private val memberCenterServiceV5Holder: MemberCenterServiceV5Holder

    /**
     * Writes the "remember me" preferences (rememberAcc): isRemember, email, password.
     */
    val editor: SharedPreferences.Editor

    /**
     * Re-fetched through prefs() on every read, so it always names the "rememberAcc" file.
     */
    val preferences: SharedPreferences
        get() = prefs()

    /**
     * This property, memberCenterService and v4Holder all return the same V4 holder instance.
     */
    val serviceHolder: MemberCenterServiceV4Holder
        get() = memberCenterServiceV4Holder

    val memberCenterService: MemberCenterServiceV4Holder
        get() = memberCenterServiceV4Holder

    val v4Holder: MemberCenterServiceV4Holder
        get() = memberCenterServiceV4Holder

    val email: String?
        get() = loginManager.email.value

    val avatarUrl: String?
        get() = avatarUrlFlow.value

    /**
     * Reads 0 until the storage manager has fetched user info.
     */
    val storageFull: Long
        get() = userStorageInfoManager.userInfo?.data?.fullStorage ?: 0L

    /**
     * Reads the flow kept in sync by the login manager, so it may be null right after logout.
     */
    fun getLoginData(): LoginData? = loginDataFlow.value

    /**
     * The JvmName keeps this getter from clashing on the JVM with the getLoginData() function
     * above.
     */
    val loginData: LoginData?
        @JvmName("loginDataValue") get() = loginDataFlow.value

    fun getMemberPrivateInfo(): MemberPrivateInfoData? = memberPrivateInfoFlow.value

    fun getMemberPrivateInfoData(): MemberPrivateInfoData? = memberPrivateInfoFlow.value

    fun getUsedStorage(): Long = userStorageInfoManager.userInfo?.data?.usedStorage ?: 0L

    fun getUsedCloudStorage(): Long = getUsedStorage()

    fun getTotalStorage(): Long = storageFull

    fun getFullCloudStorage(): Long = storageFull

    /**
     * Reads the login manager's stored data directly rather than loginDataFlow.
     */
    fun getAccessToken(): String? = loginManager.loginData?.access_token

    fun currentToken(): String? = getAccessToken()

    val tokenData: StateFlow<LoginData?>
        get() = loginManager.loginDataFlow

    /**
     * Its isRefreshing is true while a token refresh runs.
     */
    val refreshState: KdanCloudLoginManager
        get() = loginManager

    /**
     * The local login, cleared by TokenAuthenticator when the token can no longer be refreshed.
     */
    fun session(): KdanCloudLoginManager = loginManager

    /**
     * Property and function share the JVM name isLoggedIn, so the getter is renamed to
     * isLoggedInValue.
     */
    val isLoggedIn: Boolean
        @JvmName("isLoggedInValue") get() = loginManager.isLoggedIn

    fun isLoggedIn(): Boolean = loginManager.isLoggedIn

    /**
     * Same clash as isLoggedIn: the property getter would also be named isLogin on the JVM.
     */
    val isLogin: Boolean
        @JvmName("isLoginValue") get() = loginManager.isLoggedIn

    fun isLogin(): Boolean = loginManager.isLoggedIn

    fun isLoginLiveData(): LiveData<Boolean> = isLoggedInLiveData

    val loginState: LiveData<Boolean>
        get() = isLoggedInLiveData

    val userStateFlow: StateFlow<Boolean>
        get() = isLoggedInFlow

    /**
     * False when the access token is missing or could not be refreshed once it was almost expired.
     */
    fun checkToken(): Boolean {
        // No token means no session, so no refresh is attempted.
        if (getAccessToken() == null) return false
        // Only a nearly expired token costs a network call; for example, a token with 1700 s left
        // of a 3600 s lifetime is below the 1800 s threshold and triggers refreshToken.
        return !isTokenAlmostExpired() || refreshToken()
    }

    /**
     * Looks at the member private info, not at the storage user info.
     */
    fun hasUserInfo(): Boolean = loginManager.memberPrivateInfo != null

    /**
     * isRunning is true while requestUserDataAsync fetches the member's data.
     */
    val userInfoRequest = RequestState()

    /**
     * Holds a single flag that requestUserDataAsync sets before its background work and clears
     * when that work ends.
     */
    class RequestState {
        // Written from the io thread in doFinally and read from others, so it is volatile.
        @Volatile
        var isRunning: Boolean = false
            // Only code in this module can change the flag.
            internal set
    }

    val userInfo: UserInfo?
        @JvmName("userInfoValue") get() = userInfoFlow.value

    fun getUserInfo(): UserInfo? = userInfoFlow.value

    /**
     * The avatar URL that a comment carries with the member's name.
     */
    fun getUserDetail(): String? = avatarUrl

    /**
     * Returns the current login state, not whether anything was updated.
     */
    fun isLoginStateUpdated(): Boolean = isLoggedInFlow.value

    val displayNameLiveData: LiveData<String?>

    val iapServiceState: StateFlow<GetIapServiceData?>
        get() = iapDataFlow

    val iapServiceLiveData: LiveData<GetIapServiceData?>
        get() = iapDataLiveData

    fun savedAvatarUrl(): String? = avatarUrl

    // region For receipt posting

    private val sendingReceiptState: MutableStateFlow<Boolean>

    /**
     * Read-only view of sendingReceiptState, true only while postReceiptToCloud runs.
     */
    override val isSendingReceiptToKdanCloudFlow: StateFlow<Boolean>

    /**
     * Same as isLoggedInLiveData: receipts can be posted whenever someone is logged in.
     */
    override val isAvailableToPostReceiptLiveData: LiveData<Boolean>

    override val isAvailableToPostReceiptFlow: StateFlow<Boolean>

    // This LiveData is always with the latest value, even the live data isn't observed anymore.
    override val hasSubscribedC365OrD365LiveData: LiveData<Boolean>

    /**
     * Combined in init from the C365 and D365 flows and login state, so it is false whenever
     * logged out.
     */
    override val hasSubscribedC365OrD365Flow: StateFlow<Boolean>

    // endregion

    // region For other UI data binding

    // LiveData
    val isLoggedInLiveData: LiveData<Boolean>

    // Flow
    val isLoggedInFlow: StateFlow<Boolean>

    // LiveData
    val loginDataLiveData: LiveData<LoginData?>

    // Flow
    val loginDataFlow: StateFlow<LoginData?>

    // Flow
    val userInfoFlow: StateFlow<UserInfo?>

    // Flow
    val avatarUrlFlow: StateFlow<String?>

    // LiveData
    val memberPrivateInfoLiveData: LiveData<MemberPrivateInfoData?>

    // Flow
    val memberPrivateInfoFlow: StateFlow<MemberPrivateInfoData?>

    // LiveData
    val userInfoLiveData: LiveData<UserInfoData?>

    // Flow
    val userInfoStateFlow: StateFlow<UserInfoData?>

    // LiveData
    val iapDataLiveData: LiveData<GetIapServiceData?>

    // Flow
    val iapDataFlow: StateFlow<GetIapServiceData?>

    // LiveData
    override val subscribedItemGroupLiveData: LiveData<List<KdanProductGroup>>

    // Flow
    override val subscribedItemGroupFlow: StateFlow<List<KdanProductGroup>>

    /**
     * Filled in init from the IAP manager's D365 values.
     */
    override val hasSubscribedD365LiveData: LiveData<Boolean>

    override val hasSubscribedD365Flow: StateFlow<Boolean>

    /**
     * Filled in init from the IAP manager's all-access-pack values.
     */
    override val hasSubscribedC365LiveData: LiveData<Boolean>

    override val hasSubscribedC365Flow: StateFlow<Boolean>

    /**
     * Has no stored LiveData counterpart; only the flow is kept.
     */
    val hasAnySubscriptionFlow: StateFlow<Boolean>

    override val hasSubscribedCloudStorageLiveData: LiveData<Boolean>

    override val hasSubscribedCloudStorageFlow: StateFlow<Boolean>

    /**
     * These three come from the IAP manager's permanent-purchase flags for each product.
     */
    override val hasPurchasedAnimationDeskProWithoutCloudStorageFlow: StateFlow<Boolean>

    override val hasPurchasedNoteLedgeProWithoutCloudStorageFlow: StateFlow<Boolean>

    override val hasPurchasedVeldeRexProWithoutCloudStorageFlow: StateFlow<Boolean>

    val passwordFlow: StateFlow<String?>

    val emailFlow: StateFlow<String?>

    val nameFlow: StateFlow<String?>

    // endregion

    private var hasSendLocaleToServer: Boolean = false

    /**
     * Guards hasSendLocaleToServer, the preference write and sendLocaleFlow together so the three
     * always agree.
     */
    private val sendLocaleLock = Any()

    /**
     * Seeded from preferences in init so the sent state survives restarts.
     */
    private val sendLocaleFlow: MutableStateFlow<Boolean>

    val hasSendLocaleToServerFlow: StateFlow<Boolean>

    init {
        // One client serves both the V4 and V5 holders.
        val okHttpClient = CloudApiFactory.createOkHttpClient()
        memberCenterServiceOauthHolder = KoinJavaComponent.inject(MemberCenterServiceOauthHolder::class.java)
        memberCenterServiceV4Holder = MemberCenterServiceV4Holder(okHttpClient)
        memberCenterServiceV5Holder = MemberCenterServiceV5Holder(okHttpClient)

        // Kept for the lifetime of this object; setSendLocaleState commits through it.
        editor = prefs().edit()

        sendingReceiptState = MutableStateFlow(false)
        isSendingReceiptToKdanCloudFlow = sendingReceiptState
        // The empty forever-observer keeps this LiveData active, so its value stays current even
        // when no screen observes it. The observer is never removed.
        isLoggedInLiveData = loginManager.loginStateLiveData.apply { observeForever { } }
        isLoggedInFlow = loginManager.loginStateFlow
        // Every wrapper reads isLoggedInLiveData, so they must be built after it is assigned
        // above. Each one then reads null while logged out.
        loginDataLiveData = LoggedInOnlyLiveData(loginManager.loginDataLiveData)
        loginDataFlow = loginManager.loginDataFlow
        LoggedInOnlyLiveData(loginManager.userInfoLiveData)
        userInfoFlow = loginManager.userInfoFlow
        LoggedInOnlyLiveData(loginManager.avatarUrlLiveData)
        avatarUrlFlow = loginManager.avatarUrlFlow
        memberPrivateInfoLiveData = LoggedInOnlyLiveData(loginManager.memberPrivateInfoLiveData)
        memberPrivateInfoFlow = loginManager.memberPrivateInfoFlow
        userInfoLiveData = LoggedInOnlyLiveData(userStorageInfoManager.userInfoLiveData)
        userInfoStateFlow = userStorageInfoManager.userInfoFlow
        iapDataLiveData = LoggedInOnlyLiveData(iapManager.iapDataLiveData)
        iapDataFlow = iapManager.iapDataFlow
        subscribedItemGroupLiveData = LoggedInOnlyLiveData(iapManager.purchasedGroupsLive)
        subscribedItemGroupFlow = iapManager.purchasedGroups
        hasSubscribedD365LiveData = LoggedInOnlyLiveData(iapManager.hasD365Live)
        hasSubscribedD365Flow = iapManager.hasD365
        hasSubscribedC365LiveData = LoggedInOnlyLiveData(iapManager.hasAllAccessPackLive)
        hasSubscribedC365Flow = iapManager.hasAllAccessPack
        LoggedInOnlyLiveData(iapManager.hasAnySubscriptionLive)
        hasAnySubscriptionFlow = iapManager.hasAnySubscription
        // Receipt posting needs only a login, so both values reuse the login state.
        isAvailableToPostReceiptLiveData = isLoggedInLiveData
        isAvailableToPostReceiptFlow = isLoggedInFlow
        hasSubscribedCloudStorageLiveData = LoggedInOnlyLiveData(iapManager.hasCloudStorageLive)
        hasSubscribedCloudStorageFlow = iapManager.hasCloudStorage

        // Recomputes from all three sources on any change; for example logged in with C365 false
        // and D365 true gives true, while logged out gives false whatever the subscriptions say.
        hasSubscribedC365OrD365LiveData = MediatorLiveData<Boolean>().apply {
            val update = {
                value = if (isLoggedInLiveData.value == true) {
                    (hasSubscribedC365LiveData.value ?: false) or (hasSubscribedD365LiveData.value ?: false)
                } else {
                    false
                }
            }
            addSource(hasSubscribedD365LiveData) { update() }
            addSource(hasSubscribedC365LiveData) { update() }
            addSource(isAvailableToPostReceiptLiveData) { update() }
            // Observed forever so the value updates without UI observers, as the comment on the
            // field states.
            observeForever { }
        }
        // Flow version of the same rule. stateIn with Eagerly starts collecting at once on its own
        // Default scope and reads false until the first combined value arrives.
        hasSubscribedC365OrD365Flow = combine(
            combine(hasSubscribedC365Flow, hasSubscribedD365Flow) { hasC365, hasD365 ->
                hasC365 || hasD365
            },
            isAvailableToPostReceiptFlow,
        ) { hasSubscribed, isLoggedIn ->
            hasSubscribed && isLoggedIn
        }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)

        hasPurchasedAnimationDeskProWithoutCloudStorageFlow = iapManager.hasAdProPermanent
        hasPurchasedNoteLedgeProWithoutCloudStorageFlow = iapManager.hasNlProPermanent
        hasPurchasedVeldeRexProWithoutCloudStorageFlow = iapManager.hasWovProPermanent

        passwordFlow = loginManager.passwordFlow
        passwordFlow.asLiveData()

        // Prefers the member private info and falls back to the login data.
        val emailLiveData = MediatorLiveData<String?>().apply {
            val update = {
                value = memberPrivateInfoLiveData.value?.data?.email ?: loginDataLiveData.value?.email
            }
            addSource(memberPrivateInfoLiveData) { update() }
            addSource(loginDataLiveData) { update() }
        }
        // Same fallback for flow users, read as null until the first combination.
        emailFlow = combine(memberPrivateInfoFlow, loginDataFlow) { memberPrivateInfo, loginData ->
            memberPrivateInfo?.data?.email ?: loginData?.email
        }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, null)
        LoggedInOnlyLiveData(emailLiveData)

        // Same two-source fallback as email, applied to the member name.
        val nameLiveData = MediatorLiveData<String?>().apply {
            val update = {
                value = memberPrivateInfoLiveData.value?.data?.name ?: loginDataLiveData.value?.name
            }
            addSource(memberPrivateInfoLiveData) { update() }
            addSource(loginDataLiveData) { update() }
        }
        // Flow twin of nameLiveData with the same fallback.
        nameFlow = combine(memberPrivateInfoFlow, loginDataFlow) { memberPrivateInfo, loginData ->
            memberPrivateInfo?.data?.name ?: loginData?.name
        }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, null)
        LoggedInOnlyLiveData(nameLiveData)

        // The profile's display name, falling back to the member name.
        displayNameLiveData = LoggedInOnlyLiveData(MediatorLiveData<String?>().apply {
            addSource(memberPrivateInfoLiveData) { info ->
                value = info?.data?.profileData?.displayName ?: nameLiveData.value
            }
            addSource(nameLiveData) { name ->
                value = memberPrivateInfoLiveData.value?.data?.profileData?.displayName ?: name
            }
        })

        // Restores whether the locale was already sent for the stored login.
        hasSendLocaleToServer = prefs().getBoolean("hasSendLocaleToServer", false)
        sendLocaleFlow = MutableStateFlow(hasSendLocaleToServer)
        hasSendLocaleToServerFlow = sendLocaleFlow

        // Reset the sent-locale state when the user is no longer logged in to KdanCloud.
        GlobalScope.launch {
            isLoggedInFlow.collect { isLoggedIn ->
                if (!isLoggedIn) setSendLocaleState(false)
            }
        }

        // Try to send the locale to cloud every time we login to a new KdanCloud account.
        GlobalScope.launch(Dispatchers.IO) {
            // Emits true only while logged in with the locale unsent. Debounce passes a value only
            // after it has held for 3000 ms, so a quick login then logout sends nothing.
            combine(
                isLoggedInFlow,
                sendLocaleFlow,
            ) { isLoggedIn, isLocaleSentToCloud ->
                return@combine isLoggedIn && !isLocaleSentToCloud
            }
                .debounce(3000L)
                .collect { canTrySendLocale ->
                    if (canTrySendLocale) {
                        // Any failure reading connectivity leaves this false, and the send is
                        // skipped.
                        var isNetworkConnected = false
                        try {
                            val connectivityManager =
                                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                            val activeNetworkInfo = connectivityManager?.activeNetworkInfo
                            if (activeNetworkInfo != null) {
                                isNetworkConnected = activeNetworkInfo.isConnected
                            }
                        } catch (e: Exception) {
                            // Treated as not connected.
                        }
                        // With no connection nothing is retried until the login state or the flag
                        // changes again, because the combined value stays the same.
                        if (isNetworkConnected) {
                            try {
                                // Blocks this IO coroutine until the member-settings request ends;
                                // on success the flag becomes true and the combined value turns
                                // false.
                                sendLocaleToCloud()
                            } catch (e: Exception) {
                                // Failures are only logged so the collector keeps running; the
                                // flag stays false.
                                LogUtils.e(
                                    """
                                        [KdanCloudModule] Send locale to cloud failed, see below exception info.
                                        ${e.message}
                                    """.trimIndent()
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, and this file is also where the remember-me editor writes.
     */
    private fun prefs(): SharedPreferences {
        return context.getSharedPreferences("rememberAcc", 0)
    }

    /**
     * Returns early when nothing changes, which avoids a disk write and a duplicate flow value.
     * The monitor is reentrant, so the nested lock taken by sendLocaleToCloud does no harm.
     */
    fun setSendLocaleState(hasSentLocale: Boolean) = synchronized(sendLocaleLock) {
        if (hasSendLocaleToServer == hasSentLocale) return

        hasSendLocaleToServer = hasSentLocale
        // commit writes synchronously, so the flag is on disk before the flow reports it.
        editor.putBoolean("hasSendLocaleToServer", hasSentLocale).commit()
        sendLocaleFlow.value = hasSentLocale
    }

    private fun sendLocaleToCloud() {
        val availableLocales = Config.MEMBER_CENTER_AVAILABLE_LOCALES
        val defaultLocale = Locale.getDefault()
        // Only language and country are kept; for example a zh-Hant-TW default becomes "zh-TW" and
        // fr_CA becomes "fr-CA".
        val languageTag = Locale(defaultLocale.language, defaultLocale.country).toLanguageTag()
        // A tag missing from the configured list falls back to "en".
        val isSuc = ensureLocale(locale = if (availableLocales.contains(languageTag)) languageTag else "en")
            .blockingGet()
        synchronized(sendLocaleLock) {
            // Marks the locale sent only if the request succeeded and the user is still logged in,
            // so a logout during the request does not leave the flag true.
            setSendLocaleState(isSuc && isLoggedInFlow.value)
        }
    }

    /**
     * The threshold is half the token lifetime. With created_at 1000, expires_in 3600 and now
     * 2900, expiry is 4600 and 1700 s remain, which is below 1800, so it returns true.
     */
    fun isTokenAlmostExpired(): Boolean {
        // No login data at all counts as not almost expired.
        val loginData = getLoginData() ?: return false
        val remainingSec = loginData.expires_in / 2
        val now = System.currentTimeMillis() / 1000
        // Reads the login manager's data rather than the flow; if that is null the expiry becomes
        // 0 and the result is true.
        val tokenExpiredTime = loginManager.loginData?.let { data ->
            data.expires_in?.let { expiresIn -> data.created_at.toLong() + expiresIn }
        } ?: 0L
        val timeLeft = tokenExpiredTime - now

        return timeLeft < remainingSec
    }

    /**
     * Fire-and-forget: the local state is already cleared when logout() returns, and server errors
     * are swallowed.
     */
    fun clearLoginData() {
        logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(fun() {
            }, fun(throwable: Throwable) {
            })
    }

    /**
     * The clearing steps run as soon as this is called, not when the Completable is subscribed;
     * only the server request is deferred.
     */
    fun logout(): Completable {
        // Captured before saveLoginData(null) drops it, so the server logout can still
        // authenticate.
        val accessToken = loginManager.loginData?.access_token
        // Clears the second preferences file that holds login data and user info.
        loginManager.context.getSharedPreferences("loginDataAndUserInfo.pref", 0)
            ?.edit()
            ?.clear()
            ?.apply()
        loginManager.setLoginState(false)
        loginManager.saveLoginData(null)
        loginManager.saveUserInfo(null)
        loginManager.saveMemberPrivateInfo(null)
        loginManager.saveAvatarUrl(null)
        // Clears purchase data through the IAP manager singleton.
        KdanCloudIapManager.getInstance().updateIapData(null)

        // handleResult maps server errors into the stream, and ignoreElements leaves only
        // completion or error.
        return memberCenterServiceV4Holder.logout("Bearer $accessToken")
            .subscribeOn(Schedulers.io())
            .compose(ResponseTransformer.handleResult())
            .ignoreElements()
    }

    /**
     * Gets an OAuth token from email and verificationCode, binds the third-party id with it, then
     * logs in through EmailLoginSingle. It always ends with onSuccess carrying
     * ACCOUNT_DEACTIVATED, THIRD_PTY_BIND_SUC or THIRD_PTY_BIND_FAIL, and blocks whatever thread
     * subscribes.
     */
    fun bindThirdParty(
        pty: ThirdPty,
        id: String?,
        email: String,
        verificationCode: String,
        secret: String? = null,
    ): Single<Response> = Single.create(fun(thirdPartyBindingEmitter: SingleEmitter<Response>) {
        // Defaults to FAIL, so an error in the token request, whose handler does nothing, falls
        // through to THIRD_PTY_BIND_FAIL.
        val responseRef = Ref.ObjectRef<Response?>().apply { element = Response.FAIL }
        val tokenRef = Ref.ObjectRef<OathTokenData?>()
        // The consumer sets the refs before the blocking subscribe returns. On error, the
        // response stays FAIL.
        memberCenterServiceOauthHolder.value.requireToken(
            body = RequireTokenBody(
                ApiConstants.getClientId(),
                ApiConstants.getClientSecret(),
                email,
                verificationCode,
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ResponseTransformer.handleResult(ofClass = OathTokenData::class.java))
            .blockingSubscribe(
                TokenResponseConsumer<OathTokenData>(responseRef, tokenRef),
                fun(throwable: Throwable) {
                }
            )

        val response = responseRef.element
        val oathToken = tokenRef.element
        val accessToken = oathToken?.accessToken
        // Checked first so a deactivated account is reported as such instead of as a bind failure.
        if (response == Response.ACCOUNT_DEACTIVATED) {
            thirdPartyBindingEmitter.onSuccess(Response.ACCOUNT_DEACTIVATED)
            return
        }
        if (response == Response.SUCCESS && oathToken != null && accessToken != null) {
            val bindingResponse = memberCenterServiceV4Holder.bindingThirdParty(
                "Bearer $accessToken",
                body = BindingThirdPartyBody(pty.provider, id, secret)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .blockingFirst()
            // A failed binding stops here, before any login is attempted.
            if (!bindingResponse.isSuccessful) {
                thirdPartyBindingEmitter.onSuccess(Response.THIRD_PTY_BIND_FAIL)
                return
            }
            // Logs in with the same credentials; only an exception from it, not its result,
            // changes the outcome.
            Single.create(EmailLoginSingle(this@KdanCloudUser, email, verificationCode)).blockingGet()
            thirdPartyBindingEmitter.onSuccess(Response.THIRD_PTY_BIND_SUC)
            return
        }
        thirdPartyBindingEmitter.onSuccess(Response.THIRD_PTY_BIND_FAIL)
    })

    /**
     * Only locale is passed by the shown caller; the access token is read when ensureLocale is
     * called, not when the Single is subscribed.
     */
    private fun ensureLocale(
        token: String? = null,
        dateTimeFormat: String? = null,
        theme: String? = null,
        layout: String? = null,
        locale: String? = null,
    ): Single<Boolean> {
        val accessToken = loginManager.loginData?.access_token
        return Single.create(
            UpdateMemberSettingsOnSubscribe(this, accessToken, token, dateTimeFormat, theme, layout, locale)
        )
    }

    /**
     * Blocks until the verification request ends. It returns true only when logged in, a token
     * exists and the verification emits a non-null result; every other path returns false.
     */
    override fun postReceiptToCloud(receipt: String, signature: String): Boolean {
        val originalJson = receipt
        LogUtils.d("Posting receipt to cloud ...")
        LogUtils.d(
            """
            originalJson: $originalJson
            signature: $signature
            """.trimIndent()
        )
        // The finally block below resets this even when something throws, so the sending state
        // cannot stay true.
        sendingReceiptState.value = true
        var isSuc = false

        try {
            if (loginManager.isLoggedIn) {
                val loginData: LoginData? = loginManager.loginData
                if (loginData != null) {
                    val accessToken = loginData.access_token
                    if (accessToken != null) {
                        // Injected per call; the Lazy resolves inside the try, so a resolution
                        // error is also caught.
                        val iapService: Lazy<IapCenterService> =
                            KoinJavaComponent.inject(IapCenterService::class.java)
                        try {
                            isSuc = iapService.value.playStoreVerification(
                                accessToken,
                                originalJson,
                                signature
                            )
                                .compose(ResponseTransformer.handleResult())
                                .blockingFirst() != null
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtils.d("Post receipt to cloud failed.")
                            LogUtils.d(e.toString())
                        }
                    }
                }
            }
        } finally {
            sendingReceiptState.value = false
        }

        return isSuc
    }

    // region Sign-in, sign-up and account calls used by the screens

    /**
     * Clears the local login at once; the server logout runs in the background.
     */
    fun reset() = clearLoginData()

    fun logoutAsync() = clearLoginData()

    /**
     * Starts a background profile refresh and returns at once.
     */
    fun onSignInSucceeded() = refreshMemberPrivateInfo()

    fun fetchMemberPrivateInfo(accessToken: String?): Pair<Response, MemberPrivateInfoData?> =
        getMemberPrivateInfoPair(accessToken)

    /**
     * Signs up with a third-party token and a new e-mail address. THIRD_PTY_BIND_SUC when the
     * account was made and logged in, EMAIL_EXISTED when the address belongs to an account.
     */
    fun signUpWithThirdPty(pty: ThirdPty, token: String, email: String, secret: String?): Single<Response> =
        thirdPartySignInUp(pty, token, email, secret)

    /**
     * Binds a third-party token to the account of email and password, then logs in to it.
     */
    fun bindExistThirdPty(pty: ThirdPty, token: String, email: String, password: String, secret: String? = null): Single<Response> =
        bindThirdParty(pty, token, email, password, secret)

    /**
     * Refreshes the member's profile and storage info in the background.
     */
    fun refreshUserInfo() {
        // Both requests run independently in the background; neither waits for the other.
        refreshMemberPrivateInfo()
        refreshUserStorageInfo()
    }

    /**
     * Fetches the member's profile, storage info and receipts in the background; userInfoRequest
     * is running meanwhile.
     */
    fun requestUserDataAsync() {
        // Without a token, userInfoRequest is never marked running.
        val accessToken = getAccessToken() ?: return
        userInfoRequest.isRunning = true
        Completable.fromAction {
            // Runs in order: profile, then storage, then receipts. A storage error aborts the
            // chain before receipts, while receipt errors are ignored.
            val (response, memberPrivateInfo) = getMemberPrivateInfoPair(accessToken)
            if (response == Response.SUCCESS) loginManager.saveMemberPrivateInfo(memberPrivateInfo)
            userStorageInfoManager.fetchUserInfo(accessToken).blockingAwait()
            iapManager.getIapReceipt(accessToken).onErrorComplete().blockingAwait()
        }
            .subscribeOn(Schedulers.io())
            .doFinally { userInfoRequest.isRunning = false }
            .subscribe({}, { it.printStackTrace() })
    }

    /**
     * Fetches the receipts of the token's member. An expired subscription fails with an
     * ApiException of code 402 as cause.
     */
    fun getSubscriptionInfo(token: String?): Completable =
        Completable.create(IapReceiptFetchCompletable(iapManager, token))

    /**
     * Sends the confirmation mail again. Blocks; null when the server could not be reached or
     * answered another code.
     */
    fun sendConfirmation(): SendConfirmResponse? {
        // Uses the success status, or the code of an ApiException cause; for example 400 maps to
        // ALREADY_CONFIRMED and 500 matches nothing, giving null.
        val code = try {
            memberCenterServiceV4Holder.sendConfirm("Bearer ${getAccessToken()}")
                .compose(ResponseTransformer.handleResult())
                .blockingFirst()
                .status
        } catch (e: Exception) {
            (e.cause as? ApiException)?.code
        }
        return SendConfirmResponse.values().firstOrNull { it.code == code }
    }

    /**
     * Reloads the member's profile. Blocks; true when the e-mail address is confirmed.
     */
    fun refreshConfirmation(): Boolean {
        // On failure the profile is null, so the result is false and nothing is saved.
        val (response, memberPrivateInfo) = getMemberPrivateInfoPair(getAccessToken())
        if (response == Response.SUCCESS) loginManager.saveMemberPrivateInfo(memberPrivateInfo)
        return memberPrivateInfo?.data?.confirmed == true
    }

    /**
     * Changes the member's profile. Emits true when the server took it; the answered profile is
     * saved.
     */
    fun modifyUser(displayName: String? = null): Single<Boolean> = Single.fromCallable {
        // Runs on the subscribing thread; any error, including a missing token, turns into false
        // through onErrorReturnItem.
        val memberPrivateInfo = memberCenterServiceV4Holder.modifyMemberInfo(
            "Bearer ${getAccessToken()}",
            body = ModifyMemberInfoBody(displayName = displayName)
        )
            .compose(ResponseTransformer.handleResult())
            .blockingFirst()
        loginManager.saveMemberPrivateInfo(memberPrivateInfo)
        true
    }.onErrorReturnItem(false)

    // endregion

    // region Network request methods

    private fun checkEmailExisted(email: String?): IsEmailExistedResponse {
        // Both refs start false, so a failed request returns (false, false) and reads as not
        // existing.
        val isEmailExisted = Ref.BooleanRef()
        val isSuccess = Ref.BooleanRef()
        memberCenterServiceV4Holder.isMemberExist("email", email.orEmpty())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(ResponseTransformer.handleResult())
            .blockingSubscribe(
                IsMemberExistConsumer<IsMemberExistData>(isEmailExisted, isSuccess),
                fun(throwable: Throwable) {
                }
            )

        return IsEmailExistedResponse(isEmailExisted.element, isSuccess.element)
    }

    @SuppressLint("CheckResult")
    fun thirdPartySignInUp(pty: ThirdPty, name: String, email: String, token: String?): Single<Response> =
        Single.create(fun(thirdPartyBindingEmitter: SingleEmitter<Response>) {
            // Email existed, return EMAIL_EXISTED
            val isEmailExisted = checkEmailExisted(email).isExisted
            if (isEmailExisted) {
                thirdPartyBindingEmitter.onSuccess(Response.EMAIL_EXISTED)
                return
            }

            // The token field is filled only for Twitter, and the later field gets 1 only for
            // Google.
            val registerResponse = memberCenterServiceV4Holder.thirdPartySignInUp(
                body = ThirdPartySignInUpBody(
                    name,
                    pty.provider,
                    ApiConstants.getClientId(),
                    ApiConstants.getClientSecret(),
                    null,
                    if (pty == ThirdPty.Twitter) token else null,
                    email,
                    null,
                    if (pty == ThirdPty.Google) 1 else null,
                )
            )
                .blockingFirst()

            // Login data from the sign-up answer, whatever the provider despite the next
            // variable's name.
            val loginData: LoginData? = registerResponse.body()?.data?.toLoginData()
            val googleAccessToken = loginData?.access_token

            if (registerResponse.isSuccessful && loginData != null && googleAccessToken != null) {
                val pair = getMemberPrivateInfoPair(googleAccessToken)
                // The profile must load before the login is stored, so a failed profile fetch
                // saves nothing and returns FAIL.
                if (pair.first != Response.SUCCESS) {
                    thirdPartyBindingEmitter.onSuccess(Response.FAIL)
                    return
                }
                loginManager.saveMemberPrivateInfo(pair.second)
                loginManager.updateLoginData(loginData, true)
                thirdPartyBindingEmitter.onSuccess(Response.THIRD_PTY_BIND_SUC)
                return
            }

            // Error, return THIRD_PTY_BIND_FAIL
            thirdPartyBindingEmitter.onSuccess(Response.THIRD_PTY_BIND_FAIL)
        })

    fun getMemberPrivateInfoPair(accessToken: String?): Pair<Response, MemberPrivateInfoData?> {
        // A null argument falls back to the stored token.
        val localAccessToken: String? = accessToken ?: loginManager.loginData?.access_token

        var result: MemberPrivateInfoData? = null
        var response = Response.FAIL
        // Blocks the caller until the request ends. Results pass through the main thread first, so
        // that thread must be free to deliver them.
        memberCenterServiceV4Holder.getMemberPrivateInfo("Bearer $localAccessToken")
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ResponseTransformer.handleResult())
            .subscribeOn(Schedulers.io())
            .blockingSubscribe(fun(memberPrivateInfoData: MemberPrivateInfoData) {
                // Set only on success; on error the pair stays (FAIL, null) and the error is
                // printed.
                response = Response.SUCCESS
                result = memberPrivateInfoData
            }, fun(throwable: Throwable) {
                throwable.printStackTrace()
            })

        return Pair(response, result)
    }

    fun refreshMemberPrivateInfo() {
        // Emits a pair of nulls when there is no token, so nothing is saved.
        Single.create(fun(emitter: SingleEmitter<Pair<Response?, MemberPrivateInfoData?>>) {
            val accessToken = loginManager.loginData?.access_token
            val pair = if (accessToken != null) getMemberPrivateInfoPair(accessToken) else null
            emitter.onSuccess(Pair(pair?.first, pair?.second))
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(fun(pair: Pair<Response?, MemberPrivateInfoData?>) {
                // Only a successful fetch replaces the stored profile; failures keep the old one.
                when (pair.first) {
                    Response.SUCCESS -> loginManager.saveMemberPrivateInfo(pair.second)
                    else -> {
                    }
                }
            }, fun(throwable: Throwable) {
                throwable.printStackTrace()
            })
    }

    /**
     * Locks on this object, so concurrent checkToken calls refresh one at a time.
     */
    @Synchronized
    fun refreshToken(): Boolean = loginManager.refreshToken()

    fun refreshUserStorageInfo() {
        // The null token leaves the storage manager to choose which token it uses; errors are
        // swallowed.
        userStorageInfoManager.fetchUserInfo(null)
            .subscribeOn(Schedulers.io())
            .subscribe(fun() {
            }, fun(throwable: Throwable) {
            })
    }

    suspend fun uploadAvatar(avatarFile: File): Response {
        val accessToken = loginManager.loginData?.access_token
        val fileRequestBody = RequestBody.create(MediaType.parse("image/*"), avatarFile)
        val formData = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("icon", avatarFile.name, fileRequestBody)
            .build()
        val response = memberCenterServiceV5Holder.uploadIcon("Bearer $accessToken", formData)
        // On success a background profile refresh starts, and SUCCESS returns before it finishes.
        return if (response.isSuccessful) {
            refreshMemberPrivateInfo()
            Response.SUCCESS
        } else {
            Response.FAIL
        }
    }

    // endregion

    override fun fetchReceiptFromCloud() {
        // Blocks the caller until receipts for the stored login are fetched; errors are thrown
        // from blockingAwait.
        Completable.create(IapReceiptFetchCompletable(iapManager, null)).blockingAwait()
    }

    /**
     * Outcome values returned by the sign-in, binding and profile methods.
     */
    enum class Response {
        SUCCESS,
        FAIL,
        EMAIL_NOT_EXISTED,
        EMAIL_EXISTED,
        EMAIL_NOT_AVAILABLE,
        APPLE_SIGN_IN_NEW_OR_BIND,
        APPLE_SIGN_IN_BIND_OTP,
        APPLE_SIGN_IN_OTP_INVALID,
        AUTH_FAIL,
        THIRD_PTY_BIND_SUC,
        THIRD_PTY_BIND_FAIL,
        ACCOUNT_DEACTIVATED,
    }

    enum class ForgetPwdResponseCode(val code: Int) {
        SUCCESS(200),
        INVALID_SENDER(400),
        MEMBER_NOT_EXISTED(404),
        SMTP_ERROR(500)
    }

    /**
     * sendConfirmation matches the returned status code against these codes.
     */
    enum class SendConfirmResponse(val code: Int) {
        SUCCESS(200),
        ALREADY_CONFIRMED(400)
    }

    /**
     * isSuccess false means the request failed, in which case isExisted is false too.
     */
    data class IsEmailExistedResponse(
        val isExisted: Boolean,
        val isSuccess: Boolean,
    )

    companion object {
        /**
         * Blocks while the member center is asked whether the address belongs to an account.
         */
        fun checkEmail(user: KdanCloudUser, email: String): IsEmailExistedResponse = user.checkEmailExisted(email)
    }

    /**
     * Mirrors data while logged in and emits null otherwise, and is re-evaluated when either
     * changes. For example, logging out emits null although data still holds a value, and logging
     * back in re-emits data's current value.
     */
    open inner class MustLoggedInLiveData<T>(
        data: LiveData<T>,
    ) : MediatorLiveData<T>() {

        init {
            // setValue is a main-thread LiveData call, which matches the thread addSource
            // callbacks run on.
            val update = {
                setValue(
                    if (isLoggedInLiveData.value == true) {
                        // LoggedIn
                        data.value
                    } else {
                        // LoggedOff
                        null
                    }
                )
            }
            addSource(data) { update() }
            addSource(isLoggedInLiveData) { update() }
        }
    }

    /**
     * The forever-observer keeps its sources attached, so the value stays current without UI
     * observers.
     */
    inner class LoggedInOnlyLiveData<T>(
        target: LiveData<T>,
    ) : MustLoggedInLiveData<T>(target) {

        init {
            observeForever { }
        }
    }
}
