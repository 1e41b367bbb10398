/*
 * Swaps the child fragment in the cloud container whenever the observed logged-in value changes,
 * casting it to Boolean. A logged-in user gets the project list that the host fragment keeps in
 * projectListFragment, or a new one built with title, type 0 and a cloud item layout and then
 * stored there. Otherwise a new CloudPromoFragment is shown.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.iap.CloudPromoFragment
import com.briribex.android.velderex.screen.main.CloudFileOrPromoFragment
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment

class CloudFileOrPromoObserver<T>(val fragment: CloudFileOrPromoFragment) :
    Observer<T> {
    override fun onChanged(isLoggedIn: T) {
        fragment.childFragmentManager.commit {
            replace(
                R.id.cloud_file_or_promo_container,
                when (isLoggedIn as Boolean) {
                    // Because of precedence, also applies only to a newly created list, so only
                    // that list gets arguments and is cached on the host.
                    true -> fragment.projectListFragment ?: ProjectListFragment()
                        .also {
                            it.arguments = Bundle().apply {
                                putInt("title", R.string.kdan_cloud)
                                putInt("type", 0)
                                putInt("viewRes", R.layout.view_item_project_cloud)
                            }
                            fragment.projectListFragment = it
                        }
                    false -> CloudPromoFragment()
                }
            )
        }
    }
}
