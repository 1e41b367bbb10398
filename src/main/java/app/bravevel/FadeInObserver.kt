/*
 * Mirrors each fade-in value onto the fade-in label's selected state; the fragment's binding must
 * be non-null when a value arrives.
 */
package app.bravevel

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.audio.BraveVelFragment

class FadeInObserver(val fragment: BraveVelFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.binding!!.braveVelTvFadeIn.isSelected = value
    }
}
