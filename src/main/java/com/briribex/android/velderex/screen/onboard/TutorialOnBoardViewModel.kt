/*
 * Turns a swipe fraction into a tutorial step index and publishes it as LiveData only when the
 * step changes.
 */
package com.briribex.android.velderex.screen.onboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlin.math.floor

class TutorialOnBoardViewModel : ViewModel() {

    val stepLiveData = MutableLiveData<Int>(0)

    fun goStep(fraction: Float) {
        // Each 0.2 of the fraction is one step. For example, 0.45 / 0.2 = 2.25, which floors to 2.
        val step = floor(fraction / 0.2).toInt()
        if (stepLiveData.value == null || stepLiveData.value != step) {
            stepLiveData.postValue(step)
        }
    }
}
