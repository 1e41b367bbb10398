package app.home.observers

import android.view.View
import androidx.lifecycle.Observer
import app.ui.util.formatDate
import app.ui.util.formatElapsedTime
import app.util.MathUtils
import com.bumptech.glide.Glide
import com.briribex.android.velderex.screen.home.HomeFragment
import project.ProjectItem

class ProjectItemObserver<T>(val fragment: HomeFragment) : Observer<ProjectItem?> {
    override fun onChanged(item: ProjectItem?) {
        fragment.binding.homeProjectItem.run {
            if (item != null) {
                visibility = View.VISIBLE
                tvTitle?.text = item.title
                tvInfo?.text = formatDate(item.date, "dd MMM yyyy")
                // A null duration clears the time text.
                tvTime?.text = item.duration?.let { formatElapsedTime(MathUtils.round(it)) }

                ivCover?.let {
                    // A 30%-size thumbnail shows before the full cover loads.
                    Glide.with(this).load(item.cover).thumbnail(0.3f).into(it)
                }

                btnStopSync?.visibility = if (item.syncing) View.VISIBLE else View.GONE
                // Start-sync shows only when cloud sync is available and the item is neither
                // syncing nor synced.
                btnStartSync?.visibility = if (fragment.viewModel.cloudSync.isAvailable() && !item.syncing && !item.synced) View.VISIBLE else View.GONE
                btnSynced?.visibility = if (item.synced) View.VISIBLE else View.GONE
            } else {
                // INVISIBLE keeps the item's layout space, so the screen does not shift when no
                // project exists.
                visibility = View.INVISIBLE
            }
        }
    }
}
