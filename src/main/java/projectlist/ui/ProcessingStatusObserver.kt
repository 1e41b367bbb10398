package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment

class ProcessingStatusObserver(private val fragment: ProjectListFragment) :
    Observer<Int?> {
    override fun onChanged(status: Int?) {
        // Only index 0 is used; any further processing positions are not refreshed.
        if (fragment.viewModel.processingPositions.isNotEmpty()) {
            val position = fragment.viewModel.processingPositions[0]
            // The status goes out as a payload, and the adapter's payload bind writes any Int
            // payload into the progress bar.
            fragment.adapter?.notifyItemChanged(position, status)
        }
    }
}
