/*
 * Applies each new project list to the fragment: it chooses between the list, a plain empty
 * message and a search-empty message, then replaces the adapter's items and redraws all rows. The
 * fragment binding must exist, because binding!! throws otherwise.
 */
package projectlist.ui

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment
import model.ProjectItem

class ProjectListObserver(private val fragment: ProjectListFragment) :
    Observer<List<ProjectItem>> {
    override fun onChanged(projects: List<ProjectItem>) {
        // Exactly one of the three views becomes visible: an empty list without search shows the
        // plain message, an empty list with search shows the search message, and any items show
        // the list.
        fragment.binding!!.projectListTvEmpty.visibility =
            if (projects.isEmpty() && !fragment.viewModel.searchActive) {
                View.VISIBLE
            } else {
                View.GONE
            }
        fragment.binding!!.projectListTvSearchEmpty.visibility =
            if (projects.isEmpty() && fragment.viewModel.searchActive) {
                View.VISIBLE
            } else {
                View.GONE
            }
        fragment.binding!!.projectListRv.visibility =
            if (projects.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Without an adapter, visibility still updates but the projects are not kept.
        fragment.adapter?.let {
            it.items = projects
            it.notifyDataSetChanged()
        }
    }
}
