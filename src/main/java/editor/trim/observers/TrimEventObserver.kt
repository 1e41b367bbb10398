/*
 * Reacts to trim events. A null is ignored, Idle switches the project back to the POD edit mode,
 * and every non-null event is then marked consumed on the trim event manager.
 */
package editor.trim.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.pod.trim.TrimEditorFragment
import editor.trim.observers.TrimViewModel.TrimEvent

class TrimEventObserver(private val fragment: TrimEditorFragment): Observer<TrimEvent> {

    override fun onChanged(event: TrimEvent?) {
        event?.let { e ->
            e.takeIf{ it == TrimEvent.Idle }?.let { fragment.projectViewModel.setEditMode(EditMode.POD) }

            fragment.trimViewModel.eventManager.consume(e)
        }
    }
}
