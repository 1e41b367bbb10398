/*
 * Carries out each IapEvent on the purchase fragment. Dismissal first closes any showing
 * IapC365Fragment in the parent manager and then the fragment itself, while the loading events
 * show or hide a loading dialog in the child manager. A null event returns before anything is
 * consumed.
 */
package app.iap

import androidx.lifecycle.Observer
import app.iap.IapWoProViewModel.IapEvent
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.android.velderex.screen.iap.IapWoProFragment
import com.briribex.android.velderex.screen.popup.SimpleLoadingDialogFragment

class IapStateObserver(private val fragment: IapWoProFragment) : Observer<IapEvent> {
  override fun onChanged(event: IapEvent?) {
    if (event == null) return
    
    when (event) {
      IapEvent.DismissedEvent -> {
        IapC365Fragment.dismissIfShowing(fragment.parentFragmentManager)
        fragment.dismiss()
      }
  
      IapEvent.ShowLoadingEvent -> SimpleLoadingDialogFragment.showLoading(fragment.childFragmentManager)
      IapEvent.HideLoadingEvent -> SimpleLoadingDialogFragment.dismissLoading(fragment.childFragmentManager)
    }
    
    // Every event is marked handled after its UI action.
    fragment.viewModel.eventManager.consume(event)
  }
}
