/*
 * Passes each emitted pod list to the fragment's adapter along with the current project id.
 * Nothing happens while the adapter is null.
 */
package app.recording.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.recording.RecordFragment

class RecordObserverB(
    private val fragment: RecordFragment,
) : Observer<List<ProjectPod>> {
    override fun onChanged(pods: List<ProjectPod>) {
        fragment.adapter?.updatePods(pods, fragment.sharedViewModel.projectId)
    }
}
