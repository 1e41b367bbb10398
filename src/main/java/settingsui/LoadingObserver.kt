package settingsui

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.settings.DebugFragment

/**
 * Shows the debug screen's progress view while the consume runs.
 */
class LoadingObserver(private val fragment: DebugFragment) : Observer<Boolean> {
    override fun onChanged(loading: Boolean) {
        fragment.binding?.debugViewProgress?.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
