/*
 * On each index change, stores the index as selectedIndex and copies the project id into
 * sourcePath.
 */
package app.editor.filter

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.filter.FilterEditorFragment

class FilterStateObserver(private val fragment: FilterEditorFragment): Observer<Int> {
    override fun onChanged(index: Int) {
        fragment.filterViewModel.sourcePath = fragment.projectViewModel.projectId
        fragment.filterViewModel.selectedIndex = index
    }
}
