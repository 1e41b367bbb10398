package app.iap

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.iap.WovBackToSchoolDialogFragment

class BackToSchoolStateObserver(private val fragment: WovBackToSchoolDialogFragment) : Observer<BackToSchoolViewModel.BackToSchoolEvent> {
  override fun onChanged(event: BackToSchoolViewModel.BackToSchoolEvent?) {
    if (event == null) return
    
    // HideLoadingEvent is what the view model sends on purchase success, so it closes the dialog
    // before being marked handled.
    if (event == BackToSchoolViewModel.BackToSchoolEvent.HideLoadingEvent) {
      fragment.dismiss()
    }
  
    fragment.viewModel.eventManager.consume(event)
  }
}
