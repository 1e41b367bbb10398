/*
 * Builds the account screen's state from kdanCloudUser: credit balance, email-confirmed flag,
 * name, email and avatar, storage info, and subscribed products grouped by product group. The
 * LiveData values are mapped from the user's LiveData, and the product list is mapped from its
 * Flow. Events reach listeners through the delegated EventManager. Constructing the view model
 * sends a receipt-sync event and then requests user data. An email change runs on the io scheduler
 * and reports start, finish, success or failure on the main thread.
 */
package com.briribex.cloud.screen.accountInfo

import android.content.Context
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.facebook.Profile
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.briribex.cloud.KdanProductHelper
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventBroadcaster
import event.EventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.map

/**
 * EventBroadcaster calls are delegated to eventManager, and send() posts to that same instance, so
 * listeners registered through this class receive every event sent here.
 */
class AccountInfoViewModel(
    context: Context,
    private val kdanCloudUser: KdanCloudUser,
    private val eventManager: EventManager<Event> = EventManager()
) : ViewModel(), EventBroadcaster<AccountInfoViewModel.Event> by eventManager {

    /**
     * Holds the in-flight email change. doFinally resets it to null, and onCleared disposes it.
     */
    private var modifyEmailDisposable: Disposable? = null
    var profile: Profile? = null
    /**
     * Read once at construction. It is used only as an avatar fallback when there is no Facebook
     * profile.
     */
    private val account: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(context)

    sealed class Event {
        class OnLogout : Event()
        class OnModifyEmailStart : Event()
        class OnModifyEmailFinish : Event()
        class OnModifyEmailResponseSuc : Event()
        class OnModifyEmailResponseFail : Event()
        class OnNeedToSyncReceipt : Event()
    }

    // Parses timestamps like "yyyy-MM-ddTHH:mm:ss.SSSZ"; returns 0 when parsing fails
    private fun parseDatetime(dateTime : String): Long {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // quoted 'Z' is a literal, so the time zone is set to UTC explicitly.
        val dateFormat : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        return try {
            val datetime : Date = dateFormat.parse(dateTime)
            datetime.time
        }catch (e : Exception){
            0L
        }

    }

    /**
     * Sums the non-null available amounts of all credits. For example, 5.0, null and 2.5 give 7.5.
     * Null IAP data or a null credit list gives 0.0.
     */
    private val creditBalanceImp = Transformations.map(kdanCloudUser.iapDataLiveData) { iapDataValue ->
        iapDataValue?.credits?.mapNotNull { it.available }?.sum() ?: 0.0
    }

    private val confirmedInfoImp = Transformations.map(kdanCloudUser.memberPrivateInfoDataLiveData) { memberInfoData ->
        memberInfoData?.data?.confirmed
    }

    /**
     * Name and email come from member private info first and fall back to loginData. The avatar
     * comes from the stored URL, else a 300x300 Facebook picture, else the Google photo. Each
     * emission also updates the profile field and writes any found avatar back via
     * setUserAvatarUrl.
     */
    private val userInfoImp = Transformations.map(kdanCloudUser.memberPrivateInfoDataLiveData) { memberPrivateInfoValue ->
        val lastName = memberPrivateInfoValue?.data?.profileData?.displayName ?: kdanCloudUser.loginData?.name
        val email = memberPrivateInfoValue?.data?.email ?: kdanCloudUser.loginData?.email
        var avatarUrl: String? = kdanCloudUser.avatarUrl
        if(Profile.getCurrentProfile() != null){
            profile = Profile.getCurrentProfile()
            if(avatarUrl == null){
                avatarUrl = profile?.getProfilePictureUri(300, 300).toString()
            }
        }else if(account != null){
            if(avatarUrl == null){
                avatarUrl = account.photoUrl?.toString()
            }
        }
        if(avatarUrl != null){
            kdanCloudUser.setUserAvatarUrl(avatarUrl)
        }
        UserInfo(
            lastName,
            email,
            avatarUrl
        )
    }

    /**
     * Collects the distinct product groups of receipts with a product id, then builds one
     * SimpleProduct per group. Receipts A (start S1, end E1) and B (later start S2, end E2) give
     * purchaseDate S1 and expirationDate E2, since the end date is taken from the latest-starting
     * receipt. Missing or unparseable dates count as 0L and so sort earliest.
     */
    private val productListFlowImp = kdanCloudUser.iapDataFlow.map { iapData ->
        val subscribedProductGroupList = iapData?.receipts?.mapNotNull {
            it.kdanProductId?.let { kdanProductId ->
                KdanProductHelper.getKdanProductGroup(kdanProductId)
            }
        }?.distinct() ?: listOf()

        subscribedProductGroupList.map { kdanProductGroup ->
            val targetReceiptList = iapData?.receipts?.filter {
                kdanProductGroup == it.kdanProductId?.let { kdanProductId ->
                    KdanProductHelper.getKdanProductGroup(kdanProductId)
                }
            } ?: listOf()

            SimpleProduct(
                kdanProductGroup = kdanProductGroup,
                purchaseDate = targetReceiptList.minByOrNull { it.startFromDate?.let { it1 -> parseDatetime(it1) } ?: 0L }?.startFromDate?.let { parseDatetime(it) } ?: 0,
                expirationDate = targetReceiptList.maxByOrNull { it.startFromDate?.let { it1 -> parseDatetime(it1) } ?: 0L }?.endOfDate?.let { parseDatetime(it) } ?: 0,
                curDate = targetReceiptList.minByOrNull { it.currentDate?.let { it1 -> parseDatetime(it1) } ?: 0L }?.currentDate?.let { parseDatetime(it) } ?: 0
            ).apply {
                // Must run before toProductDetails, which reads leftDay and percentOfLeftDay.
                calculateLeftDayAndPercent()
            }
        }.mapNotNull { toProductDetails(it) }        // To filter out non-subscription/overtime
    }

    /**
     * The flow is collected only while this LiveData has active observers.
     */
    val productList = productListFlowImp.asLiveData()
    val creditBalance = creditBalanceImp

    var userStorageInfoData = kdanCloudUser.userInfoDataLiveData
    var userInfo = userInfoImp
    var confirmedInfoData = confirmedInfoImp

    init {
        // Sent during construction, before the user data request starts.
        send(Event.OnNeedToSyncReceipt())
        kdanCloudUser.requestUserDataAsync()
    }

    override fun onCleared() {
        modifyEmailDisposable?.dispose()
        super.onCleared()
    }

    private fun send(event: Event){
        eventManager.send(event)
    }

    /**
     * The logout result and errors are ignored, and the subscription is not kept. OnLogout is sent
     * at once, without waiting for the request to finish.
     */
    fun onClickLogout(){
        kdanCloudUser.logoutRx()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { },
                { }
            )
        send(Event.OnLogout())
    }

    fun modifyUserEmail(email: String) {
        // Cancels any earlier request, so only the latest email change reports events.
        modifyEmailDisposable?.dispose()
        modifyEmailDisposable = kdanCloudUser.modifyUserInfoRx(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                send(Event.OnModifyEmailStart())
            }
            .doFinally {
                send(Event.OnModifyEmailFinish())
                modifyEmailDisposable = null
            }
            .subscribe(
                {
                    send(Event.OnModifyEmailResponseSuc())
                },
                {
                    send(Event.OnModifyEmailResponseFail())
                }
            )
    }

    /**
     * Turns a "yyyy-MM-dd..." prefix into "yyyy/MM/dd" by fixed offsets. Input shorter than 10
     * characters throws.
     */
    private fun dateFormat(dateString: String): String{
        val strYear = dateString.substring(0,4)
        val strMonth = dateString.substring(5,7)
        val strDay = dateString.substring(8,10)
        return "$strYear/$strMonth/$strDay"
    }

    /**
     * Returns null when leftDay is negative, the percent exceeds 100, or either date string is
     * missing. The null checks make the later !! calls non-failing.
     */
    private fun toProductDetails(simpleProduct: SimpleProduct): ProductDetails?{
        if(simpleProduct.leftDay < 0 || simpleProduct.percentOfLeftDay > 100 ||
            simpleProduct.strStartDate == null || simpleProduct.strEndDate == null){
            return null
        }
        return ProductDetails(
            kdanProductGroup = simpleProduct.kdanProductGroup,
            startDay = dateFormat(simpleProduct.strStartDate!!),
            endDay = dateFormat(simpleProduct.strEndDate!!),
            productName = simpleProduct.kdanProductGroup.name,
            leftDay = simpleProduct.leftDay,
            percentOfUsedDay = simpleProduct.percentOfLeftDay,
            noSubscription = simpleProduct.noSubscription
        )
    }

    fun refreshMemberPrivateInfo() {
        kdanCloudUser.refreshMemberPrivateInfo()
    }
}
