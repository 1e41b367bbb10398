package textwatcher

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Enables the button while the watched field holds text, and disables it when the field is empty.
 */
class ButtonEnabledWatcher(private val button: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        button.isEnabled = !s.isNullOrEmpty()
        button.isClickable = button.isEnabled
    }
}
