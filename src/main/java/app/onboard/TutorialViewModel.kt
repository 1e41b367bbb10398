/*
 * Holds the current tutorial step index, starting at 0.
 */
package app.onboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TutorialViewModel : ViewModel() {
    val step = MutableLiveData<Int>(0)
}
