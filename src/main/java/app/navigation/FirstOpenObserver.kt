/*
 * When the first-open value is true, asks MainViewModel to clear the flag and send the tutorial
 * event.
 */
package app.navigation

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.main.MainFragment

class FirstOpenObserver<T>(val fragment: MainFragment) : Observer<T> {
    override fun onChanged(isFirstOpen: T) {
        if (isFirstOpen as Boolean) {
            fragment.viewModel.sendShowTutorial()
        }
    }
}
