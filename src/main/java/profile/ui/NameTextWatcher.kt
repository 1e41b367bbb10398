/*
 * After each edit, updates the display name field's end icon and clears any error on the name
 * layout. The gray icon it sets in the end slot is the drawable the field's clear-text touch
 * handling checks at index 2. Removing the icon means later taps at the end do nothing.
 */
package profile.ui

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briribex.android.velderex.R
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

class NameTextWatcher(val text: TextInputEditText, val activity: ProfileInfoActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // end icon, shown only while the field has text
        ContextCompat.getDrawable(activity, R.drawable.ic_clear_text)?.apply {
            DrawableCompat.wrap(this)?.let {
                if (s.toString().isNotEmpty()) {
                    it.setTint(Color.GRAY)
                    text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, it, null)
                } else {
                    // All four slots set to null take the clear icon away entirely.
                    text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
        // Clears the empty-name error set by the save click as soon as the user edits the field
        // again.
        activity.findViewById<TextInputLayout>(R.id.viewGroup_profileInfo_name).error = null
    }
}
