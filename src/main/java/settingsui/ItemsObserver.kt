/*
 * Watches the settings rows and asks the list's adapter to redraw all of them.
 */
package settingsui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.settings.SettingsFragment
import com.briribex.android.velderex.screen.settings.SettingsViewModel

/**
 * Redraws the settings list when its rows change.
 */
class ItemsObserver(private val fragment: SettingsFragment) : Observer<ArrayList<SettingsViewModel.Item>> {
    override fun onChanged(items: ArrayList<SettingsViewModel.Item>) {
        // Nothing happens while the binding, the list or its adapter is missing.
        fragment.binding?.settingsRv?.adapter?.notifyDataSetChanged()
    }
}
