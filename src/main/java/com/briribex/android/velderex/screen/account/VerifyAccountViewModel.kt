package com.briribex.android.velderex.screen.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.cloud.screen.model.KdanCloudUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerifyAccountViewModel(
    private val kdanCloudUser: KdanCloudUser
) : ViewModel() {

    fun requestStorageDataUpdate() {
        kdanCloudUser.refreshMemberPrivateInfo()
        kdanCloudUser.requestUserDataAsync()
    }

    /**
     * Falls back to the account email when member private info is not loaded or has no unconfirmed
     * email.
     */
    fun getUserUnconfirmedEmail(): String? {
        return kdanCloudUser.getMemberPrivateInfoData()?.data?.unconfirmedEmail
            ?: kdanCloudUser.email
    }

    /**
     * The answers of the two requests below, for the verify e-mail screen.
     */
    val confirmation = Confirmation()

    class Confirmation {
        /**
         * SUCCESS when the mail was sent, ALREADY_CONFIRMED when the address is confirmed, null
         * when it is not confirmed yet or the server could not be reached.
         */
        val result = MutableLiveData<KdanCloudUser.SendConfirmResponse?>()
    }

    /**
     * Runs on the IO dispatcher so callers may invoke it from the main thread.
     */
    fun sendConfirmation() {
        viewModelScope.launch {
            confirmation.result.value = withContext(Dispatchers.IO) { kdanCloudUser.sendConfirmation() }
        }
    }

    /**
     * Reloads the member's profile, which tells whether the address is confirmed now.
     */
    fun refreshConfirmation() {
        viewModelScope.launch {
            val confirmed = withContext(Dispatchers.IO) { kdanCloudUser.refreshConfirmation() }
            confirmation.result.value = if (confirmed) KdanCloudUser.SendConfirmResponse.ALREADY_CONFIRMED else null
        }
    }
}
