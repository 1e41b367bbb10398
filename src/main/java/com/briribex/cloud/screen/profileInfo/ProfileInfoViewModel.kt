/*
 * Backs a profile-editing screen. On creation it fetches the default icon list from the server and
 * fills the icon and avatar LiveData. On save it sends the chosen default icon, the changed
 * display name and any custom avatar file concurrently, then posts one combined result through the
 * event manager. The screen sets selectedIconIndex and the avatar file before calling
 * onClickSaveButton. Several public properties are aliases of the same backing fields.
 */
package com.briribex.cloud.screen.profileInfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.cloud.retrofit.member.v4.data.icon.GetDefaultIconListData
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.SetDefaultIconSingle
import event.EventManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ProfileInfoViewModel(
    val kdanCloudUser: KdanCloudUser,
    val eventManager: EventManager<SaveState> = EventManager()
) : ViewModel() {

    /**
     * Starts from the avatar URL chosen in init, and is also exposed writable as selectedAvatarUri
     * so the screen can replace it with a picked picture.
     */
    internal val mutableAvatarUrl = MutableLiveData<String?>()
    val avatarUrl: LiveData<String?> = mutableAvatarUrl

    internal val mutableIconList = MutableLiveData<List<String>>()
    val iconList: LiveData<List<String>> = mutableIconList

    internal val mutableIconIdList = MutableLiveData<List<String>>()
    val iconIdList: LiveData<List<String>> = mutableIconIdList

    /**
     * Raw server entries. selectedIconIndex indexes this list, not the filtered URL and ID lists.
     */
    internal val defaultIcons: MutableList<GetDefaultIconListData.Data> = ArrayList()

    // -1 while none of the default icons is selected
    internal var selectedIconIndex = -1

    /**
     * Holds the init icon request so onCleared can cancel it; doFinally clears it once the request
     * ends.
     */
    internal var disposable: Disposable? = null

    /**
     * Shared backing field for both avatarFile and pendingAvatarFile, so whichever was set last is
     * the file uploaded on save.
     */
    var customAvatarFile: File? = null

    /**
     * The picked or photographed picture, which the screen shows as the avatar.
     */
    val selectedAvatarUri: MutableLiveData<String?>
        get() = mutableAvatarUrl

    val defaultIconUrls: LiveData<List<String>>
        get() = iconList

    val saveStateEvent: EventManager<SaveState>
        get() = eventManager

    /**
     * The custom avatar file to upload on save; the camera sets it before the picture is taken.
     */
    var avatarFile: File?
        get() = customAvatarFile
        set(value) {
            customAvatarFile = value
        }

    var pendingAvatarFile: File?
        get() = customAvatarFile
        set(value) {
            customAvatarFile = value
        }

    init {
        mutableAvatarUrl.value = null
        mutableIconList.value = arrayListOf()
        mutableIconIdList.value = arrayListOf()

        val accessToken = kdanCloudUser.loginData?.access_token
        disposable?.dispose()
        // firstOrError keeps only the first result. The request runs on the IO scheduler and
        // delivers on the main thread, where LiveData values can be set directly.
        disposable = kdanCloudUser.v4Holder.getDefaultIconList("Bearer $accessToken")
            .compose(ResponseTransformer.handleResult())
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { disposable = null }
            .subscribe({ iconListData ->
                defaultIcons.clear()
                defaultIcons.addAll(iconListData.data.orEmpty())
                // mapNotNull drops an entry missing a field from that list only, so URLs and IDs
                // share indexes only when every entry has both; entries (a,1), (null,2), (c,3)
                // give URLs [a,c] and IDs [1,2,3].
                mutableIconList.value = defaultIcons.mapNotNull { it.iconUrl_100 }
                mutableIconIdList.value = defaultIcons.mapNotNull { it.iconId }
            }, { it.printStackTrace() })

        // Uses the cached URL first, otherwise the 280-size URL from the member's private info; it
        // stays null if neither exists.
        mutableAvatarUrl.value =
            kdanCloudUser.avatarUrl ?: kdanCloudUser.getMemberPrivateInfo()?.data?.profileData?.iconInfo?.iconUrl?.iconUrl_280
    }

    /**
     * Cancels the icon request if it is still running when the ViewModel is discarded.
     */
    override fun onCleared() {
        disposable?.dispose()
    }

    suspend fun uploadCustomAvatar(avatarFile: File?): Boolean {
        // With no file there is nothing to upload, which counts as success so it doesn't fail the
        // save.
        avatarFile ?: return true
        return kdanCloudUser.uploadAvatar(avatarFile) == KdanCloudUser.Response.SUCCESS
    }

    fun onClickSaveButton(nickName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Default icon, display name and custom avatar are saved in parallel
            val isAllSuc = awaitAll(
                async {
                    // getOrNull turns -1 or any out-of-range index into null, so with no selection
                    // this task returns true.
                    val defaultIcon = defaultIcons.getOrNull(selectedIconIndex)
                    var isSuccessful = true
                    if (defaultIcon?.iconId != null && defaultIcon.iconUrl_100 != null) {
                        val iconUrl = defaultIcon.iconUrl_100
                        val loginManager = kdanCloudUser.loginManager
                        // The local avatar is changed before the server call and is not reverted
                        // if that call fails.
                        if (loginManager.avatarUrl != iconUrl) {
                            loginManager.mutableAvatarUrl.value = iconUrl
                            loginManager.avatarUrl = iconUrl
                        }

                        val accessToken = kdanCloudUser.loginManager.currentLoginData?.access_token
                        // blockingGet waits on this IO coroutine for the server's answer.
                        isSuccessful = Single.create(SetDefaultIconSingle(kdanCloudUser, accessToken, defaultIcon.iconId))
                            .blockingGet() == KdanCloudUser.Response.SUCCESS
                    }
                    isSuccessful
                },
                async {
                    var isSuccessful = true
                    // Only a non-blank, changed display name is sent
                    if (nickName.isNotEmpty() && nickName != kdanCloudUser.displayNameLiveData.value) {
                        isSuccessful = kdanCloudUser.modifyUser(displayName = nickName).blockingGet()
                    }
                    isSuccessful
                },
                async { uploadCustomAvatar(customAvatarFile) }
            ).reduce { acc, isSuccessful -> acc and isSuccessful }

            // Posted on the main thread, where each state reaches the screen; two posts from this
            // thread would reach it as the last one only.
            withContext(Dispatchers.Main) {
                eventManager.post(SaveState.SaveLoading())
                // isAllSuc is the AND of the three results, so true, false, true gives false and a
                // SaveFailure.
                if (isAllSuc) {
                    eventManager.post(SaveState.SaveSuccess())
                } else {
                    eventManager.post(SaveState.SaveFailure())
                }
            }
        }
    }

    /**
     * Save outcomes sent through eventManager; each post creates a new instance.
     */
    sealed class SaveState {
        class SaveInProgress : SaveState()
        class SaveLoading : SaveState()
        class SaveSuccess : SaveState()
        class SaveFailure : SaveState()
    }
}
