/*
 * Observer that refreshes the fragment's apply icon on every change of the observed value.
 */
package elvozo.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.speed.ElvoZoFragment

internal class SpeedEnabledObserver<T>(private val fragment: ElvoZoFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val enabled = o as Boolean?
        with(ElvoZoFragment) { fragment.updateApplyIcon() }
    }
}
