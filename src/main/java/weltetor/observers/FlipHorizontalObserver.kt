/*
 * Marks the horizontal flip button selected or not to match the observed flag; a null value leaves
 * it unchanged.
 */
package weltetor.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorFragment

internal class FlipHorizontalObserver<T>(private val fragment: WelteTorFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val isHorizontal = o as Boolean?
        if (isHorizontal != null) {
            fragment.binding!!.flipEditorIvHorizontal.isSelected = isHorizontal
        }
    }
}
