/*
 * Copies the login state into the fragment's adapter and redraws every row only when the state
 * differs, because start-sync visibility depends on it.
 */
package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment

class LoginStateObserver(private val fragment: ProjectListFragment) : Observer<Boolean> {
    override fun onChanged(isLogin: Boolean) {
        fragment.adapter?.let {
            if (isLogin != it.isLoggedIn) {
                it.isLoggedIn = isLogin
                it.notifyDataSetChanged()
            }
        }
    }
}
