/*
 * Clicking calls the text box listener's onDragEnd, if set.
 */
package app.anim

import android.view.View
import com.briribex.android.velderex.screen.widget.TextBoxView

class TextBoxPrimaryClick(private val textBox: TextBoxView) : View.OnClickListener {

    override fun onClick(v: View) {
        textBox.listener?.onDragEnd()
    }
}
