/*
 * Holds the filter editor's state: the source path, the selected index and the current filter,
 * plus an event manager for FilterEvent values, of which only ExitEvent exists. Observers
 * elsewhere assign filter and post it to filterState together.
 */
package app.editor.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import event.EventManager
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.screen.editor.EditorEventHub

class FilterEditorViewModel(
        val projectRepository: WovProjectRepository,
        val previewManager: EditorEventHub,
        val eventManager: EventManager<FilterEvent> = EventManager()
): ViewModel() {
    var sourcePath = ""
    var selectedIndex = 0
    var filter: Filter = Filter.NONE

    sealed class FilterEvent {
        object ExitEvent: FilterEvent()
    }

    /**
     * Starts with filter's initial value, NONE; later assignments to filter do not reach it unless
     * it is set as well.
     */
    val filterState = MutableLiveData<Filter>(filter)
}
