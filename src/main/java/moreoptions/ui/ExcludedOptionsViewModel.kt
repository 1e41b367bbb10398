/*
 * Lists every FirebaseAuthLogin value, in declaration order, except those in the given exclusion
 * list; an empty list keeps them all.
 */
package moreoptions.ui

import androidx.lifecycle.ViewModel
import com.briribex.cloud.model.FirebaseAuthLogin

class ExcludedOptionsViewModel(excludedOpts: List<FirebaseAuthLogin>) : ViewModel() {

    var availableOptions: List<FirebaseAuthLogin>

    init {
        availableOptions = FirebaseAuthLogin.values().filterNot { excludedOpts.contains(it) }
    }
}
