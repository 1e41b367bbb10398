/*
 * Checks the display name before saving. An empty field shows the empty-name error on the name
 * layout and stops. Otherwise the text goes to the view model's save handler. The name field's
 * text watcher clears the error on the next edit.
 */
package profile.ui

import android.text.TextUtils
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briribex.android.velderex.R
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

class SaveProfileClickListener(val activity: ProfileInfoActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val text = activity.findViewById<TextInputEditText>(R.id.et_profileInfo_displayName)

        // Only a zero-length name is rejected; a name made of spaces passes unchanged.
        if (TextUtils.isEmpty(text.text.toString())) {
            val textLayout = activity.findViewById<TextInputLayout>(R.id.viewGroup_profileInfo_name)
            textLayout.error = activity.getString(R.string.kdan_cloud_module_profile_info_displayname_empty)
            return
        }
        val viewModel = activity.viewModel
        viewModel.onClickSaveButton(text.text.toString())
    }
}
