package app.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Dismisses the dialog when the view is clicked.
 */
class DismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    /**
     * Any click on the view closes the dialog; the view is ignored.
     */
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
