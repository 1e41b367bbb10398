/*
 * Refreshes the apply icon and shows the new speed as text with an x suffix, for example 1.5x.
 */
package elvozo.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.speed.ElvoZoFragment

internal class SpeedTextObserver<T>(private val fragment: ElvoZoFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val speed = o as Float?
        with(ElvoZoFragment) { fragment.updateApplyIcon() }
        fragment.binding.elvoZoTv.setText("${speed}x")
    }
}
