/*
 * Fills the home screen's recent-project card from the observed project item, or makes the card
 * invisible, still keeping its layout space, when the item is null. The card shows the name, the
 * modify date as day-month-year, the rounded total record time as elapsed text and a Glide-loaded
 * cover with a 0.3 thumbnail. The three sync buttons are each shown or hidden from the item's
 * processing and up-to-date flags.
 */
package app.home.observers

import android.view.View
import androidx.lifecycle.Observer
import app.ui.util.formatDate
import app.ui.util.formatElapsedTime
import app.util.MathUtils
import com.bumptech.glide.Glide
import com.briribex.android.velderex.screen.home.HomeFragment
import model.ProjectItem

class ProjectItemObserver(val fragment: HomeFragment) : Observer<ProjectItem?> {
    override fun onChanged(item: ProjectItem?) {
        fragment.binding!!.homeRecentLocalProject.run {
            if (item != null) {
                visibility = View.VISIBLE
                tvTitle?.text = item.name
                tvInfo?.text = item.modifyDate.formatDate("dd MMM yyyy")
                tvTime?.text = item.totalRecordTime?.let { MathUtils.roundToInt(it).formatElapsedTime() }

                ivCover?.let {
                    Glide.with(this).load(item.placeHolder).thumbnail(0.3f).into(it)
                }

                btnStopSync?.visibility = if (item.isProcessing) View.VISIBLE else View.GONE
                // Start-sync needs a logged-in user and an item that is neither processing nor up
                // to date; for example, logged in, idle and stale shows it.
                btnStartSync?.visibility = if (fragment.viewModel.kdanCloudUser.isLoggedIn && !item.isProcessing && !item.isUpToDate) View.VISIBLE else View.GONE
                btnSynced?.visibility = if (item.isUpToDate) View.VISIBLE else View.GONE
            } else {
                visibility = View.INVISIBLE
            }
        }
    }
}
