/*
 * On each selected index, stores the project id as filePath and the index as selectedIndex on the
 * trim view model, without updating any LiveData.
 */
package editor.trim.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.trim.TrimEditorFragment

class TrimIndexObserver(
        private val fragment: TrimEditorFragment
): Observer<Int> {

    override fun onChanged(index: Int) {
        fragment.trimViewModel.apply {
            filePath = fragment.projectViewModel.projectId
            selectedIndex = index
        }
    }
}
