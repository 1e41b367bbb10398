/*
 * Handles MainViewModel events: a null value is ignored, and ShowTutorialEvent opens the tutorial
 * destination from the main fragment's nav controller.
 */
package app.navigation

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.main.MainFragment
import androidx.navigation.fragment.NavHostFragment
import app.ui.util.navigateDialogSafely

class TutorialEventObserver<T>(val fragment: MainFragment) : Observer<T> {
    override fun onChanged(tutorialEvent: T) {
        (tutorialEvent as MainViewModel.MainEvent?)?.let {
            when (it) {
                MainViewModel.MainEvent.ShowTutorialEvent -> {
                    NavHostFragment.findNavController(fragment)
                        .navigateDialogSafely(R.id.tutorial_on_board_fragment)
                }
            }
            // The event is passed back to the event manager through consume only after it has been
            // handled.
            fragment.viewModel.eventManager.consume(it)
        }
    }
}
