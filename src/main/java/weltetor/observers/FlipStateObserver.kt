/*
 * Handles flip editor events: ApplyAllDone switches the shared edit mode back to POD, and every
 * non-null event is then passed to eventManager.consume; null is ignored.
 */
package weltetor.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorFragment
import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorViewModel

internal class FlipStateObserver<T>(private val fragment: WelteTorFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val uiEvent = o as WelteTorViewModel.UiEvent?
        if (uiEvent != null) {
            if (uiEvent == WelteTorViewModel.UiEvent.ApplyAllDone) {
                fragment.sharedViewModel.setEditMode(ModeFunction.Companion.EditMode.POD)
            }
            fragment.viewModel.eventManager.consume(uiEvent)
        }
    }
}
