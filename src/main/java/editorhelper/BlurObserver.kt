/*
 * Writes each new blur value into the background editor's blur label, but only once the view
 * binding exists.
 */
package editorhelper

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorFragment
import java.util.Locale

/** Shows the chosen blur strength, e.g. 1.5. */
class BlurObserver(private val fragment: BackgroundEditorFragment) : Observer<Float?> {
    override fun onChanged(blur: Float?) {
        // A null blur clears the label, and a missing binding skips the update.
        fragment.binding?.backgroundEditorTvBlurValue?.text = blur?.let { String.format(Locale.ROOT, "%.1f", it) }.orEmpty()
    }
}
