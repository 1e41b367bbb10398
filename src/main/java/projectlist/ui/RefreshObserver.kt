package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment

class RefreshObserver(private val fragment: ProjectListFragment) : Observer<Boolean> {
    override fun onChanged(refresh: Boolean) {
        // Swipe is disabled while refreshing, so a second refresh cannot start mid-refresh. It is
        // disabled first, because disabling resets the layout and would hide the spinner.
        fragment.binding!!.projectListSwipeRefreshLayout.isEnabled = !refresh
        fragment.binding!!.projectListSwipeRefreshLayout.isRefreshing = refresh
    }
}
