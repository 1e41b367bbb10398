/*
 * Turns view-state events into UI: for IdleState it shows a loading snackbar over the project
 * list, then marks the state consumed with the view model's event manager.
 */
package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment
import app.dialog.AppHelper

class LoadStateObserver(private val fragment: ProjectListFragment) :
    Observer<ProjectListViewModel.ViewState?> {
    override fun onChanged(viewState: ProjectListViewModel.ViewState?) {
        // Null states return before consume, so nothing is consumed for them.
        if (viewState == null) return
        when (viewState) {
            ProjectListViewModel.ViewState.IdleState -> {
                // The fragment binding must exist here, because binding!! throws when it is null.
                AppHelper.helper.showSnackbar(
                    fragment.context,
                    fragment.binding!!.projectListRv,
                    R.color.colorText,
                    R.string.kdan_cloud_module_loading
                )
            }
        }
        fragment.viewModel.eventManager.consume(viewState)
    }
}
