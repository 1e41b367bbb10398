/*
 * Reacts to filter editor events: an ExitEvent switches the project's edit mode back to POD. Every
 * non-null event is then consumed through the view model's event manager; null is ignored.
 */
package app.editor.filter

import androidx.lifecycle.Observer
import app.editor.filter.FilterEditorViewModel.FilterEvent
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.pod.filter.FilterEditorFragment

class FilterEventObserver(private val fragment: FilterEditorFragment): Observer<FilterEvent?> {
    override fun onChanged(event: FilterEvent?) {
        event?.run {
            if (this == FilterEvent.ExitEvent)
                fragment.projectViewModel.setEditMode(ModeFunction.Companion.EditMode.POD)

            fragment.filterViewModel.eventManager.consume(this)
        }
    }
}
