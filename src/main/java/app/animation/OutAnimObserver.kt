/*
 * Moves the highlight in the fragment's out-animation adapter to the emitted AnimInOut, doing
 * nothing while that adapter is null.
 */
package app.animation

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment

class OutAnimObserver(private val fragment: AnimationEditorFragment
)
    : Observer<AnimInOut> {
    override fun onChanged(value: AnimInOut) {
        fragment.outAdapter?.select(value)
    }
}
