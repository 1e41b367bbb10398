/*
 * Copies each observed progress value onto the recent-project card's progress bar when that bar
 * exists; a null value throws.
 */
package app.home.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.home.HomeFragment

class ProgressObserver(val fragment: HomeFragment) : Observer<Int?> {
    override fun onChanged(progress: Int?) {
        fragment.binding!!.homeRecentLocalProject.progressBar?.let { it.progress = progress!! }
    }
}
