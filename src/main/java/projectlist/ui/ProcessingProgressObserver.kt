/*
 * Sends each progress value as a payload to the row at the first recorded processing position,
 * where the adapter's payload bind sets its progress bar. Nothing happens when no position is
 * recorded.
 */
package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment

class ProcessingProgressObserver(private val fragment: ProjectListFragment) :
    Observer<Int?> {
    override fun onChanged(progress: Int?) {
        if (fragment.viewModel.processingPositions.isNotEmpty()) {
            val position = fragment.viewModel.processingPositions[0]
            fragment.adapter?.notifyItemChanged(position, progress)
        }
    }
}
