package editorhelper

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorFragment
import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorViewModel.ViewEvent

/** Once a background is applied to every scene, the tool closes back to the scene tools. */
class EventObserver(private val fragment: BackgroundEditorFragment) : Observer<ViewEvent?> {
    override fun onChanged(event: ViewEvent?) {
        event ?: return
        if (event == ViewEvent.Idle) {
            fragment.projectViewModel.setEditMode(EditMode.POD)
        }
        fragment.backgroundViewModel.eventManager.consume(event)
    }
}
