package com.briribex.cloud.screen.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

class EditTextHelper {
    companion object {
        /**
         * 用來偵測多個EditText是否有沒填值的
         */
        fun checkNullableAndEnableBtn(editTexts: Array<EditText>, btn: Button, context: Context) {
            // Each field gets its own watcher, and the button state comes from every field's
            // text, so it is enabled only when all fields are filled.
            for (editText in editTexts) {
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        // Null or empty text in any field disables the button.
                        btn.isEnabled = editTexts.all { !it.text.isNullOrEmpty() }
                    }
                })
            }
        }
    }
}
