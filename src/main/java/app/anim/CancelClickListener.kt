/*
 * Forwards a click to the progress view's cancelAction, doing nothing while that action is null.
 */
package app.anim

import android.view.View
import com.briribex.android.velderex.screen.widget.AnimProgressView

class CancelClickListener(private val progressView: AnimProgressView) :
        View.OnClickListener {

    override fun onClick(v: View) {
        progressView.cancelAction?.invoke()
    }
}
