/*
 * Holds the animation editor's state: the shown tab, the chosen in, out and in-place animations
 * with their timing values, and the user's subscription status from the injected billing
 * repository. Each animation property's setter mirrors the new value into a matching LiveData, so
 * UI code writes the plain property and observes the LiveData. Updates go through postValue, so
 * they may come from any thread but reach observers later, on the main thread.
 */
package com.briribex.android.velderex.screen.editor.animation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import org.koin.core.KoinComponent
import org.koin.core.inject

class AnimationEditorViewModel : ViewModel(), KoinComponent {
    companion object {
        const val ANIM_IN_OUT = 0
        const val ANIM_IN_PLACE = 1
    }

    val wovBillingRepo: WovBillingRepository by inject()
    val userSubscribedLiveData: LiveData<Boolean> = wovBillingRepo.hasSubscribedC365OrWovProLiveData

    /**
     * Holds ANIM_IN_OUT or ANIM_IN_PLACE and starts on the in/out tab.
     */
    var tabLiveData = MutableLiveData(ANIM_IN_OUT)

    fun switchTab(tab: Int) {
        tabLiveData.postValue(tab)
    }

    var inAnim: AnimInOut = AnimInOut.NONE
        set(value) {
            field = value
            inAnimLiveData.postValue(value)
        }
    /**
     * Seeded from the property's default. The setter does not run for the initial value, so both
     * start in sync without a post.
     */
    val inAnimLiveData = MutableLiveData(inAnim)

    var outAnim: AnimInOut = AnimInOut.NONE
        set(value) {
            field = value
            outAnimLiveData.postValue(value)
        }
    val outAnimLiveData = MutableLiveData(outAnim)

    var inOutAnimTime: Float = 1.0f
        set(value) {
            field = value
            inOutAnimTimeLiveData.postValue(value)
        }
    /**
     * Starts at the same 1.0f default as inOutAnimTime.
     */
    val inOutAnimTimeLiveData = MutableLiveData(1.0f)

    var inPlaceAnim: AnimInPlace = AnimInPlace.NONE
        set(value) {
            field = value
            inPlaceAnimLiveData.postValue(value)
        }
    val inPlaceAnimLiveData = MutableLiveData(inPlaceAnim)
    /**
     * In-place time and interval both start at 0f, unlike the in/out time's 1.0f.
     */
    var inPlaceAnimTime: Float = 0f
        set(value) {
            field = value
            inPlaceAnimTimeLiveData.postValue(value)
        }
    val inPlaceAnimTimeLiveData = MutableLiveData(inPlaceAnimTime)
    var inPlaceAnimInterval: Float = 0f
        set(value) {
            field = value
            inPlaceAnimIntervalLiveData.postValue(value)
        }
    val inPlaceAnimIntervalLiveData = MutableLiveData(inPlaceAnimInterval)
}
