package app.navigation

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.main.MainFragment
import extensions.navControllerOf
import app.ui.util.navigateDialogSafely

class TutorialEventObserver<T>(val fragment: MainFragment) : Observer<T> {
    override fun onChanged(tutorialEvent: T) {
        (tutorialEvent as MainViewModel.MainEvent?)?.let {
            when (it) {
                MainViewModel.MainEvent.ShowTutorialEvent -> {
                    fragment.navControllerOf()
                        .navigateDialogSafely(R.id.tutorial_on_board_fragment)
                }
            }
            fragment.viewModel.eventManager.send(it)
        }
    }
}
