/*
 * Shows the border value, a fraction, as a whole-number percentage in the border label each time
 * it changes.
 */
package talletor

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.text.TalleTorFragment
import kotlin.math.roundToInt

class BorderPercentObserver(

        val fragment: TalleTorFragment
) : Observer<Float> {

    override fun onChanged(value: Float) {
        fragment.binding!!.editorTalletorBorderTv.apply {
            // rint rounds to nearest, ties to even, before roundToInt; e.g. 0.256 → 25.6 → 26 →
            // "26%".
            val roundValue = (Math.rint((value * 100f).toDouble())).toFloat().roundToInt()
            text = "$roundValue%"
        }
    }
}
