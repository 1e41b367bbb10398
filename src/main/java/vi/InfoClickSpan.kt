package vi

import android.text.style.ClickableSpan
import android.view.View
import com.briribex.common.screen.BackToSchoolDialogFragment

/**
 * The back-to-school offer's link to the other plans.
 */
class InfoClickSpan(private val fragment: BackToSchoolDialogFragment) : ClickableSpan() {
  override fun onClick(widget: View) {
    fragment.onSecondaryAction()
  }
}
