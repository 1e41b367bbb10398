/*
 * Keeps the chosen text alignment and posts every assignment to textAlignmentLiveData, which
 * starts at 0 for observers.
 */
package com.briribex.android.velderex.screen.editor.text

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TextAlignmentViewModel : ViewModel() {

    var textAlignment = 0
        set(value) {
            field = value
            textAlignmentLiveData.postValue(value)
        }

    val textAlignmentLiveData = MutableLiveData<Int>(textAlignment)
}
