package app.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Dismisses the dialog and then runs the optional callback.
 */
internal class DialogActionListener(
    private val dialog: AlertDialog,
    itemId: Int,
    messageId: Int,
    positiveButtonTextId: Int?,
    negativeButtonTextId: String,
    private val callback: (() -> Unit)?
) : View.OnClickListener {
    /**
     * The dialog is dismissed before the callback runs; a null callback only dismisses.
     */
    override fun onClick(v: View) {
        dialog.dismiss()
        callback?.invoke()
    }
}
