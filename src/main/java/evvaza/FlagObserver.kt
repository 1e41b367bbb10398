/*
 * Refreshes the fragment's done icon on every Boolean change, ignoring the value, even null.
 */
package evvaza

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.transition.EvvaZaFragment

class FlagObserver(private val fragment: EvvaZaFragment) : Observer<Boolean> {
    override fun onChanged(flag: Boolean?) {
        EvvaZaFragment.updateDoneIcon(fragment)
    }
}
