/*
 * Exposes the cloud user's logged-in flow for screens to observe.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import com.briribex.cloud.screen.model.KdanCloudUser

class CloudUserViewModel(cloudUser: KdanCloudUser) : ViewModel() {

    val loggedIn = cloudUser.isLoggedInFlow

}
