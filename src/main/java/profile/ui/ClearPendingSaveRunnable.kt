/*
 * An Rx action that drops the view model's pending save by setting it to null.
 */
package profile.ui

import com.briribex.cloud.screen.profileInfo.ProfileInfoViewModel
import io.reactivex.functions.Action

class ClearPendingSaveRunnable(val model: ProfileInfoViewModel) : Action {

    override fun run() {
        model.pendingSave = null
    }
}
