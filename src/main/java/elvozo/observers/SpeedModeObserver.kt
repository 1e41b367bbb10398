/*
 * Calls onPodEditorShown on the shared view model only when the observed edit mode equals
 * POD_SPEED; null and every other mode are ignored.
 */
package elvozo.observers

import com.briribex.android.velderex.screen.editor.pod.onPodEditorShown
import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.pod.speed.ElvoZoFragment

internal class SpeedModeObserver<T>(private val fragment: ElvoZoFragment) : Observer<T> {
    override fun onChanged(o: T) {
        if (o as ModeFunction.Companion.EditMode? == ModeFunction.Companion.EditMode.POD_SPEED) {
            fragment.sharedViewModel.onPodEditorShown()
        }
    }
}
