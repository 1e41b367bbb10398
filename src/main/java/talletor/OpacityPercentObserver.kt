/*
 * Shows the opacity value, a fraction, as a whole-number percentage in the opacity label each time
 * it changes.
 */
package talletor

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.text.TalleTorFragment
import kotlin.math.roundToInt

class OpacityPercentObserver(
        val fragment: TalleTorFragment
) : Observer<Float> {

    override fun onChanged(value: Float) {
        fragment.binding!!.editorTalletorOpacityTv.apply {
            // e.g. 0.5 → 50.0 → "50%"; 0.333 → 33.3 → "33%".
            val roundValue = Math.rint((value * 100f).toDouble()).toFloat().roundToInt()
            text = "$roundValue%"
        }
    }
}
