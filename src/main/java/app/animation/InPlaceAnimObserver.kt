/*
 * Moves the highlight in the fragment's overall adapter to the emitted AnimInPlace, doing nothing
 * while that adapter is null.
 */
package app.animation

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment

class InPlaceAnimObserver(private val fragment: AnimationEditorFragment
)
    : Observer<AnimInPlace> {
    override fun onChanged(value: AnimInPlace) {
        fragment.overallAdapter?.select(value)
    }
}
