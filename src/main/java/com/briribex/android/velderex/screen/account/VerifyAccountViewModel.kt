package com.briribex.android.velderex.screen.account

import androidx.lifecycle.ViewModel
import com.briribex.cloud.screen.model.KdanCloudUser
import kotlinx.coroutines.Dispatchers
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
     * Runs on the IO dispatcher so callers may invoke it from the main thread.
     */
    suspend fun sendConfirmation() = withContext(Dispatchers.IO) {
        kdanCloudUser.sendConfirmation()
    }

    suspend fun refreshConfirmation() = withContext(Dispatchers.IO) {
        kdanCloudUser.refreshConfirmation()
    }
}
