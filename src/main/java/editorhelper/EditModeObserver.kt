/*
 * Watches the project view model's edit mode and calls onPodEditorShown on it only when the
 * background tool is entered.
 */
package editorhelper

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorFragment
import com.briribex.android.velderex.screen.editor.pod.onPodEditorShown

/** Opening the background tool plays the scene in a loop. */
class EditModeObserver(private val fragment: BackgroundEditorFragment) : Observer<EditMode> {
    override fun onChanged(mode: EditMode?) {
        // Every other mode, including null, does nothing.
        if (mode == EditMode.POD_BACKGROUND) {
            fragment.projectViewModel.onPodEditorShown()
        }
    }
}
