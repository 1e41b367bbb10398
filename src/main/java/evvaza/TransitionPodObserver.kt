/*
 * Copies the observed pod's start or end transition into the transition view model, choosing by
 * the project's start-transition mode; a null pod changes nothing.
 */
package evvaza

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.transition.EvvaZaFragment

class TransitionPodObserver(private val fragment: EvvaZaFragment) : Observer<ProjectPod?> {
    override fun onChanged(pod: ProjectPod?) {
        if (pod != null) fragment.transitionViewModel.transition =
            if (fragment.projectViewModel.isStartTransitionMode
            ) pod.startTrans else pod.endTrans
    }
}
