/*
 * Holds the account screen's state, exposing LiveData derived from kdanCloudUser (products, credit
 * sum, account info, confirmed flag) and a stream of AccountInfoEvent through eventManager.
 * Construction posts InitEvent and asks kdanCloudUser to refresh user info, and the mapped values
 * recompute whenever their source LiveData changes. fetchSubscription keeps at most one request
 * alive in disposable and reports loading, success, expiry or error as events; onCleared disposes
 * a pending request. signOut starts logout in the background and posts SignOutEvent without
 * waiting for it.
 */
package accountinfo.ui

import android.content.Context
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.facebook.Profile
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.briribex.cloud.retrofit.rx.ApiException
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat

class AccountInfoViewModel(
    context: Context,
    val kdanCloudUser: KdanCloudUser,
    private val eventManager: EventManager<AccountInfoEvent> = EventManager()
) : ViewModel() {

    /**
     * Returns the same manager that was passed in, so observers receive exactly what this view
     * model posts.
     */
    val events: EventManager<AccountInfoEvent>
        get() = eventManager

    /**
     * Loads the member's profile, storage and receipts when the screen starts.
     */
    val dataLoader = DataLoader()

    /**
     * Being inner lets it reach the enclosing kdanCloudUser; initialize returns whatever
     * requestUserDataAsync returns.
     */
    inner class DataLoader {
        fun initialize() = kdanCloudUser.requestUserDataAsync()
    }

    /**
     * Read once at construction, so a sign-in made later is not seen here; AccountInfoMapper reads
     * it as the avatar fallback.
     */
    val googleAccount: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(context)
    /**
     * Written by AccountInfoMapper whenever a current Facebook profile exists.
     */
    var profile: Profile? = null

    private var disposable: Disposable? = null

    // Product Group
    private val productsSource = productsFlow(kdanCloudUser.iapServiceState, this)
    val products = productsSource.asLiveData()

    // Credits
    val credits = Transformations.map(kdanCloudUser.iapServiceLiveData, CreditsSumMapper)

    // User Info
    var userInfo = kdanCloudUser.userInfoLiveData
    /**
     * Passing this lets the mapper read kdanCloudUser and googleAccount and write profile.
     */
    var accountInfo = Transformations.map(kdanCloudUser.memberPrivateInfoLiveData, AccountInfoMapper(this))
    var confirmed = Transformations.map(kdanCloudUser.memberPrivateInfoLiveData, MemberConfirmedMapper)

    /**
     * Runs after all property initializers above, so the LiveData mappings exist before the
     * refresh is requested.
     */
    init {
        eventManager.post(AccountInfoEvent.InitEvent())
        kdanCloudUser.refreshUserInfo()
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    fun signOut() {
        // The logout result and its errors are discarded, and the event is posted at once, before
        // logout finishes.
        kdanCloudUser.logout().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(NoOpAction, IgnoreErrorConsumer)
        eventManager.post(AccountInfoEvent.SignOutEvent())
    }

    /**
     * Fetches the subscription info for the given token.
     * @param token token sent with the subscription request
     */
    fun fetchSubscription(token: String) {
        // Disposing the previous request means only the latest token's outcome is reported.
        disposable?.dispose()
        disposable = kdanCloudUser.getSubscriptionInfo(token)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { eventManager.post(AccountInfoEvent.LoadingEvent()) }
            .doFinally {
                // doFinally runs on success, error or disposal; clearing the field leaves nothing
                // for onCleared to dispose.
                eventManager.post(AccountInfoEvent.LoadingFinishedEvent())
                disposable = null
            }
            .subscribe(
                {
                    // Success
                    eventManager.post(AccountInfoEvent.SuccessEvent())
                },
                {
                    // Error
                    if ((it.cause as? ApiException)?.code != 402) {
                        // Other error
                        eventManager.post(AccountInfoEvent.ErrorEvent())
                    } else {
                        // Payment required (402)
                        eventManager.post(AccountInfoEvent.SubscriptionExpiredEvent())
                    }
                }
            )
    }

    companion object {

        /**
         * Requires milliseconds and a trailing Z in the input; any parse failure returns 0L, and a
         * new SimpleDateFormat is built per call because that class is not thread-safe.
         */
        fun parseTimestamp(viewModel: AccountInfoViewModel, timestamp: String): Long {
            return try {
                // The quoted 'Z' is matched as literal text, so the time zone is set to UTC
                // explicitly.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(timestamp).time
            } catch (e: Exception) {
                // Falls back to 0 when the timestamp can't be parsed
                0L
            }
        }
    }

    fun formatDate(dateStr: String): String {
        // Reformats a date string starting with yyyy-MM-dd as yyyy/MM/dd
        val year = dateStr.substring(0, 4)
        // Reads fixed offsets 0–4, 5–7 and 8–10, so the characters at 4 and 7 are dropped whatever
        // they are, and input shorter than 10 characters throws.
        val month = dateStr.substring(5, 7)
        val day = dateStr.substring(8, 10)

        return "$year/$month/$day"
    }

    /**
     * The events carry no data, and each post creates a new instance.
     */
    sealed class AccountInfoEvent {
        class SignOutEvent : AccountInfoEvent()
        class LoadingEvent : AccountInfoEvent()
        class LoadingFinishedEvent : AccountInfoEvent()
        class SuccessEvent : AccountInfoEvent()
        class ErrorEvent : AccountInfoEvent()
        class SubscriptionExpiredEvent : AccountInfoEvent()
        class InitEvent : AccountInfoEvent()
    }

    /**
     * Supplying this consumer keeps logout errors from being treated as unhandled by RxJava.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
        }
    }

    private object NoOpAction : Action {
        @Throws(Exception::class)
        override fun run() { // Nothing.
        }
    }

}
