/*
 * Holds the audio editor's volume, fade and trim settings. Each setter stores the value and posts
 * it to its paired LiveData, so observers see every change. The two trim methods keep start and
 * end a minimum step apart.
 */
package com.briribex.android.velderex.screen.editor.audio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BraveVelViewModel : ViewModel() {
    /**
     * The initializer writes the backing field directly and skips the setter, so nothing is posted
     * before the LiveData below exists; that LiveData starts with the same value.
     */
    var currentVolume = 1f
        set(value) {
            field = value
            // postValue may be called from any thread; observers receive the value later on the
            // main thread.
            currentVolumeLiveData.postValue(value)
        }
    val currentVolumeLiveData = MutableLiveData(currentVolume)
    var currentFadeIn = false
        set(value) {
            field = value
            currentFadeInLiveData.postValue(value)
        }
    val currentFadeInLiveData = MutableLiveData(currentFadeIn)
    var currentFadeOut = false
        set(value) {
            field = value
            currentFadeOutLiveData.postValue(value)
        }
    val currentFadeOutLiveData = MutableLiveData(currentFadeOut)

    //##########################################################################
    //####  裁切參數
    var currentTrimMax = 0f
        set(value) {
            field = value
            currentTrimMaxLiveData.postValue(value)
        }
    val currentTrimMaxLiveData = MutableLiveData(currentTrimMax)

    var currentTrimStart = 0f
        set(value) {
            field = value
            currentTrimStartLiveData.postValue(value)
        }
    val currentTrimStartLiveData = MutableLiveData(currentTrimStart)

    var currentTrimEnd = 1f
        set(value) {
            field = value
            currentTrimEndLiveData.postValue(value)
        }
    val currentTrimEndLiveData = MutableLiveData(currentTrimEnd)

    var trimRightDx = 0f

    /**
     * Start is capped at one step of 1/currentTrimMax below the end, e.g. max 10, end 0.8 and
     * request 0.75 gives 0.7.
     */
    fun changeTrimStart(tStart: Float) {
        currentTrimStart =
            if (tStart >= currentTrimEnd - 1f / currentTrimMax) currentTrimEnd - 1f / currentTrimMax else tStart
    }

    /**
     * End is raised to at least one step above the start, e.g. max 10, start 0.2 and request 0.25
     * gives 0.3.
     */
    fun changeTrimEnd(tEnd: Float) {
        currentTrimEnd =
            if (tEnd <= currentTrimStart + 1f / currentTrimMax) currentTrimStart + 1f / currentTrimMax else tEnd
    }
}
