/*
 * Holds the current transition, which starts at NONE along with its LiveData; each assignment also
 * sets transitionLiveData, so observers hear every set, even of an unchanged value.
 */
package evvaza

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.projectenum.Transition

class TransitionViewModel : ViewModel() {
    val transitionLiveData: MutableLiveData<Transition>
    var transition: Transition = Transition.NONE
        set(transition) {
            field = transition
            transitionLiveData.value = transition
        }

    init {
        transitionLiveData = MutableLiveData(Transition.NONE
        )
    }
}
