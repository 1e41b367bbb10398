/*
 * Writes each received value, formatted by formatSecondsWithTenths, into the total-time label; the
 * binding must be non-null.
 */
package app.bravevel

import androidx.lifecycle.Observer
import app.ui.util.formatSecondsWithTenths
import com.briribex.android.velderex.screen.editor.audio.BraveVelFragment

class TrimMaxObserver(val fragment: BraveVelFragment) : Observer<Float> {
    override fun onChanged(value: Float) {
        fragment.binding!!.braveVelTvTimeTotal.text =
            value.formatSecondsWithTenths()
    }
}
