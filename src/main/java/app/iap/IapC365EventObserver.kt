package app.iap

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.android.velderex.screen.iap.SignUpPromoDialogFragment
import com.briribex.android.velderex.screen.popup.SimpleLoadingDialogFragment

/**
 * A finished purchase closes the plans, offering sign-up first to a user who is not logged in.
 */
class IapC365EventObserver(private val fragment: IapC365Fragment) : Observer<IapC365ViewModel.IapEvent> {
  override fun onChanged(event: IapC365ViewModel.IapEvent) {
    when (event) {
      IapC365ViewModel.IapEvent.Finish -> {
        val fm = fragment.parentFragmentManager
        // The same tag as WovUtils.showSignUpAftSub, so the promo is not stacked.
        if (!fragment.viewModel.user.isLogin() && fm.findFragmentByTag("tagSubAftIap") == null) {
          SignUpPromoDialogFragment().show(fm, "tagSubAftIap")
        }
        fragment.dismiss()
      }
      IapC365ViewModel.IapEvent.ShowLoading -> SimpleLoadingDialogFragment.showLoading(fragment.childFragmentManager)
      IapC365ViewModel.IapEvent.HideLoading -> SimpleLoadingDialogFragment.dismissLoading(fragment.childFragmentManager)
    }
    fragment.viewModel.events.consume(event)
  }
}
