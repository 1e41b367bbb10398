/*
 * Gives the pod adapter each new pod list, or an empty one for null, along with the shared view
 * model's current project id.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment

class PodListObserver(
    val fragment: LayerEditorFragment
) : Observer<List<ProjectPod>> {
    override fun onChanged(t: List<ProjectPod>?) {
        fragment.podAdapter?.updatePods(
            t ?: listOf(),
            fragment.sharedViewModel.projectId
        )
    }
}
