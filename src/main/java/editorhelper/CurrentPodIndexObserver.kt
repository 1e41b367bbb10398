package editorhelper

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorFragment

/** The tool edits the selected scene of the open project. */
class CurrentPodIndexObserver(private val fragment: BackgroundEditorFragment) : Observer<Int> {
    override fun onChanged(index: Int) {
        fragment.backgroundViewModel.projectId = fragment.projectViewModel.projectId
        fragment.backgroundViewModel.podIndex = index
    }
}
