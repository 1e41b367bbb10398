/*
 * Copies a project pod's horizontal and vertical flip flags into the flip view model. It sets both
 * the plain fields and the observable state values so that they agree; a null pod changes nothing.
 */
package weltetor.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorFragment

internal class FlipPodObserver<T>(private val fragment: WelteTorFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val pod = o as ProjectPod?
        if (pod != null) {
            fragment.viewModel.flipHorizontal = pod.flipHorizontal
            fragment.viewModel.horizontalFlipState.value = pod.flipHorizontal
            fragment.viewModel.flipVertical = pod.flipVertical
            fragment.viewModel.verticalFlipState.value = pod.flipVertical
        }
    }
}
