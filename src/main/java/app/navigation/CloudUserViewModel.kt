package app.navigation

import androidx.lifecycle.ViewModel
import com.briribex.cloud.screen.model.KdanCloudUser

class CloudUserViewModel(kdanCloudUser: KdanCloudUser) : ViewModel() {

    /**
     * Exposed unchanged from the user model for observers to react to.
     */
    val loggedIn = kdanCloudUser.isLoggedIn

}
