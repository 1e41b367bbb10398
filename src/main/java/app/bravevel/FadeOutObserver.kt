/*
 * Mirrors each fade-out value onto the fade-out label's selected state; the fragment's binding
 * must be non-null when a value arrives.
 */
package app.bravevel

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.audio.BraveVelFragment

class FadeOutObserver(val fragment: BraveVelFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.binding!!.braveVelTvFadeOut.isSelected = value
    }
}
