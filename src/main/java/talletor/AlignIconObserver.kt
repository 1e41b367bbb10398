/*
 * Marks which of the alignment fragment's three icons is selected from a gravity value: only the
 * icon whose gravity matches is selected, and null or any other value clears all three.
 */
package talletor

import android.view.Gravity
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.text.TextAlignmentFragment

class AlignIconObserver(
        val fragment: TextAlignmentFragment
) : Observer<Int> {

    override fun onChanged(integer: Int?) {
        fragment.binding!!.apply {
            textAlignIvCenter.isSelected = integer == Gravity.CENTER
            textAlignIvLeft.isSelected = integer == Gravity.START
            textAlignIvRight.isSelected = integer == Gravity.END
        }
    }
}
