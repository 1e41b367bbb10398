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
        activity.viewModel.run {
            // The avatar observer shows the chosen icon. This is null while the icons have not
            // loaded.
            mutableAvatarUrl.value = defaultIcons.getOrNull(position)?.iconUrl_280
            selectedIconIndex = position
        }
        activity.avatarFileName = ""
        activity.cachedAvatarFile = null
        activity.viewModel.pendingAvatarFile = null
    }
}
