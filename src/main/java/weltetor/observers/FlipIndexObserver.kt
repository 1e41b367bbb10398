/*
 * Copies the shared view model's projectId and the observed selected index into the flip view
 * model; the cast throws if the value is null.
 */
package weltetor.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorFragment

internal class FlipIndexObserver<T>(private val fragment: WelteTorFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val selectedIndex = o as Int
        val projectId = fragment.sharedViewModel.projectId
        fragment.viewModel.projectId = projectId
        fragment.viewModel.podIndex = selectedIndex
    }
}
