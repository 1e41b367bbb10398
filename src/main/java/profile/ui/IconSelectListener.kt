package profile.ui

import android.view.View
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

class IconSelectListener(
    val activity: ProfileInfoActivity
) : RecyclerClickListener.OnItemClickListener {

    /**
     * Picking a default icon discards any camera avatar, so only one avatar source is pending.
     */
    override fun onItemClick(view: View?, position: Int) {
        activity.viewModel.defaultIcons.value?.get(position)?.let { ProfileInfoActivity.loadAvatar(activity, it) }
        activity.viewModel.run {
            // This is null while icon280Urls has not loaded.
            selectedIconUrl.value = icon280Urls.value?.get(position)
            selectedIconIndex = position
        }
        activity.avatarFileName = ""
        activity.cachedAvatarFile = null
        activity.viewModel.pendingAvatarFile = null
    }
}
