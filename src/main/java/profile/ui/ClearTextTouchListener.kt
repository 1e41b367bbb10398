package profile.ui

import android.view.MotionEvent
import android.view.View
import com.google.android.material.textfield.TextInputEditText

class ClearTextTouchListener(val text: TextInputEditText) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // index 2 is the end drawable; a release over it clears the text
            val isRtl = text.layoutDirection == View.LAYOUT_DIRECTION_RTL
            if (text.compoundDrawablesRelative[2]?.let {
                    // A hit needs x at or past the view width minus the icon width (at or below the
                    // icon width in right-to-left layouts). For example, width 1000 and icon 48
                    // match x ≥ 952.
                    if (if (isRtl) event.x <= it.bounds.width() else event.x >= (text.width - it.bounds.width())) it else null
                }?.let {
                    text.text?.clear()
                    return true
                } != null) {
                return true
            }
        }
        // Other touches return false, so normal cursor and focus handling still runs.
        return false
    }
}
