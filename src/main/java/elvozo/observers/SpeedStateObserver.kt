/*
 * Handles speed editor events: a Dismissed event switches the shared edit mode back to POD, and
 * every non-null event is then passed to events.consume; null is ignored.
 */
package elvozo.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.pod.speed.ElvoZoFragment

internal class SpeedStateObserver<T>(private val fragment: ElvoZoFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val editorEvent = o as ElvoZoViewModel.ElvoZoEvent?
        if (editorEvent != null) {
            if (editorEvent == ElvoZoViewModel.ElvoZoEvent.Dismissed) {
                fragment.sharedViewModel.setEditMode(ModeFunction.Companion.EditMode.POD)
            }
            fragment.speedViewModel.events.consume(editorEvent)
        }
    }
}
