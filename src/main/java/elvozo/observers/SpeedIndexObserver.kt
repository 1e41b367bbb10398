/*
 * On each change of the selected index, copies the shared view model's projectId into the speed
 * view model's label and stores the index as selectedIndex; a null or non-Int value makes the cast
 * throw.
 */
package elvozo.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.speed.ElvoZoFragment

internal class SpeedIndexObserver<T>(private val fragment: ElvoZoFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val selectedIndex = o as Int
        val projectId = fragment.sharedViewModel.projectId
        fragment.speedViewModel.label = projectId
        fragment.speedViewModel.selectedIndex = selectedIndex
    }
}
