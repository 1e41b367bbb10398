package evvaza

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.transition.EvvaZaFragment

class IndexObserver(private val fragment: EvvaZaFragment) : Observer<Int> {
    /**
     * The index argument is ignored. Each change only runs the property getters below.
     */
    override fun onChanged(index: Int) {
        // The values are only read; the transition view model keeps neither of them.
        fragment.transitionViewModel
        fragment.projectViewModel.currentPodIndex
        fragment.transitionViewModel
    }
}
