package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment

class RefreshObserver(private val fragment: ProjectListFragment) : Observer<Boolean> {
    override fun onChanged(refresh: Boolean) {
        fragment.binding!!.projectListSwipeRefreshLayout.isRefreshing = refresh
        // Swipe is disabled while refreshing, so a second refresh cannot start mid-refresh.
        fragment.binding!!.projectListSwipeRefreshLayout.isEnabled = !refresh
    }
}
