/*
 * When the edit mode becomes POD_FILTER, the project view model is asked to refresh the project;
 * other modes and null are ignored.
 */
package app.editor.filter

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.pod.filter.FilterEditorFragment

class PodModeObserver(private val fragment: FilterEditorFragment): Observer<ModeFunction.Companion.EditMode> {
    override fun onChanged(editMode: ModeFunction.Companion.EditMode?) {
       if (editMode == ModeFunction.Companion.EditMode.POD_FILTER) {
            fragment.projectViewModel.refreshProject()
        }
    }
}
