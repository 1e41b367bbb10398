package settingsui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.settings.DebugFragment

/**
 * Closes the debug screen once the consume has finished.
 */
class EventObserver(private val fragment: DebugFragment) : Observer<DebugViewModel.Event> {
    override fun onChanged(event: DebugViewModel.Event) {
        when (event) {
            DebugViewModel.Event.Finished -> fragment.dismiss()
        }
        fragment.viewModel.events.consume(event)
    }
}
