/*
 * Holds export progress: size is stored at once and the count is posted, so observers read the new
 * size when notified.
 */
package com.briribex.android.velderex.screen.editor.export

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AnimProgressViewModel : ViewModel() {

    val progressLiveData = MutableLiveData(0)
    var size = 0

    fun updateProgress(currentSize: Int, size: Int) {
        this.size = size
        progressLiveData.postValue(currentSize)
    }
}
