/*
 * Turns each view model UI event into changes on the fragment. Loading events set the header title
 * and start or stop the swipe-refresh spinner. Download start and finish show or hide the progress
 * view. Success returns the file path to the previous screen, and failure shows a snackbar.
 */
package belmevia

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.dialog.AppHelper
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaFragment
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaViewModel

// 匯入狀態
class ImportStateObserver(private val fragment: BelmeViaFragment) : Observer<BelmeViaViewModel.UiEvent> {
  override fun onChanged(data: BelmeViaViewModel.UiEvent?) {
    data?.let {
      when (it) {
        BelmeViaViewModel.UiEvent.ShowLoading -> {
          fragment.binding!!.run {
            belmeViaTvTitle.text = fragment.viewModel.run {
              // At the root the title is a fixed label. Otherwise it is the top folder's name with
              // one trailing slash removed, so "Photos/" shows as "Photos".
              if (folderStack.isEmpty()) "Kdan Cloud" else folderStack.peek().fileName.let {
                if (it[it.lastIndex] == '/') it.substring(0, it.lastIndex) else it
              }
            }
            belmeViaSwipeRefresh.isRefreshing = true
          }
        }

        BelmeViaViewModel.UiEvent.HideLoading -> {
          fragment.binding!!.belmeViaSwipeRefresh.isRefreshing = false
        }

        BelmeViaViewModel.UiEvent.DownloadStarted -> {
          fragment.binding!!.apply {
            belmeViaLoadingView.updateProgress(0, 100)
            belmeViaLoadingView.isVisible = true
          }
        }
        BelmeViaViewModel.UiEvent.DownloadFinished -> {
          fragment.binding!!.apply { belmeViaLoadingView.isVisible = false }
        }
        is BelmeViaViewModel.UiEvent.DownloadSucceeded -> {
          fragment.findNavController()
              .apply {
                // The path is stored on the previous back stack entry before navigateUp, so that
                // screen can read it under this key when it resumes.
                previousBackStackEntry?.savedStateHandle?.set("keySelectFilePath", it.path)
                navigateUp()
              }
        }
        BelmeViaViewModel.UiEvent.DownloadFailed -> {
          AppHelper.helper.showSnackbar(fragment.context, fragment.view, R.color.colorRecord, R.string.download_fail)
        }
      }
      // Every non-null event is consumed once the UI has handled it; null events are skipped
      // entirely.
      fragment.viewModel.eventManager.consume(it)
    }
  }
}
