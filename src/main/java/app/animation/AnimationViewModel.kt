/*
 * Holds the animation editor's state: the pro flag from the billing repository, a tab index and
 * six effect settings. Each setting is a plain var plus a LiveData seeded from it. The var and the
 * LiveData are separate fields, so assigning one never updates the other.
 */
package app.animation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace

class AnimationViewModel(wovBillingRepo: WovBillingRepository) : ViewModel() {
    val proState: StateFlow<Boolean> = wovBillingRepo.canUseFeatureFlow

    var mode = MutableLiveData<Int> (0)

    var inOut = AnimInOut.NONE
    val inOutLive = MutableLiveData<AnimInOut> (inOut)

    var outAnim = AnimInOut.NONE
    val outAnimLive = MutableLiveData<AnimInOut> (outAnim)

    var scale: Float = 1f
    val scaleLive = MutableLiveData<Float> (scale)

    var inPlace = AnimInPlace.NONE
    val inPlaceLive = MutableLiveData<AnimInPlace> (inPlace)

    var duration : Float = 0f
    val durationLive = MutableLiveData<Float> (duration)

    var frequency : Float = 0f
    val frequencyLive =  MutableLiveData<Float> (frequency)
}
