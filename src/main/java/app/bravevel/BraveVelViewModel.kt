/*
 * Holds the audio edit settings as plain fields, each paired with a MutableLiveData seeded once at
 * construction, so later changes to a field do not reach its LiveData by themselves.
 */
package app.bravevel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BraveVelViewModel : ViewModel() {
    // 音量 0-1
    var volume = 1f
    val volumeLive = MutableLiveData(volume)

    var fadeIn = false
    val fadeInLive = MutableLiveData(fadeIn)

    var fadeOut = false
    val fadeOutLive = MutableLiveData(fadeOut)

    var duration = 0f

    var startPercent = 0f
    val trimStartLive = MutableLiveData(duration)

    var endPercent = 0f
    val trimEndLive = MutableLiveData(endPercent)

    var speed = 1f
    val speedLive = MutableLiveData(speed)
}
