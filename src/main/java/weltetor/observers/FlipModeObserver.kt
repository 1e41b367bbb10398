/*
 * Calls onPodEditorShown on the shared view model only when the observed edit mode equals
 * POD_FLIP; null and every other mode are ignored.
 */
package weltetor.observers

import com.briribex.android.velderex.screen.editor.pod.onPodEditorShown
import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorFragment

internal class FlipModeObserver<T>(private val fragment: WelteTorFragment) : Observer<T> {
    override fun onChanged(o: T) {
        if (o as ModeFunction.Companion.EditMode? == ModeFunction.Companion.EditMode.POD_FLIP) {
            fragment.sharedViewModel.onPodEditorShown()
        }
    }
}
