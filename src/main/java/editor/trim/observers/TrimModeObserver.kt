/*
 * Starts the trim preview on the project view model only when the edit mode becomes POD_TRIM;
 * every other mode and a null are ignored.
 */
package editor.trim.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.pod.trim.TrimEditorFragment
import com.briribex.android.velderex.screen.editor.startTrimPodPreview

class TrimModeObserver(
        private val fragment: TrimEditorFragment
): Observer<EditMode> {

    override fun onChanged(mode: EditMode?) {
        if (mode == EditMode.POD_TRIM) {
            fragment.projectViewModel.startTrimPodPreview()
        }
    }
}
