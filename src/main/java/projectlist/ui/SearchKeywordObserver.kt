/*
 * Reruns the project filter whenever the search keyword LiveData changes; the new keyword value
 * itself is not used here.
 */
package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.projectlist.FilterProjectsLambda

class SearchKeywordObserver(private val filterProjects: FilterProjectsLambda) :
    Observer<Any?> {
    override fun onChanged(keyword: Any?) {
        filterProjects()
    }
}
