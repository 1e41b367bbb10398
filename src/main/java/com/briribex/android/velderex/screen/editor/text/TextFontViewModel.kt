/*
 * Holds the chosen text font, and every assignment to currentFont is also posted to
 * currentFontLiveData, which starts at SERIF.
 */
package com.briribex.android.velderex.screen.editor.text

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.projectenum.Font

class TextFontViewModel : ViewModel() {
    var currentFont = Font.SERIF
        set(value) {
            field = value
            currentFontLiveData.postValue(value)
        }

    val currentFontLiveData = MutableLiveData(currentFont)
}
