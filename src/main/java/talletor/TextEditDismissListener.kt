/*
 * Clears the fragment's inputDialog reference once the dialog is dismissed, so later
 * inputDialog?.dismiss() calls do nothing.
 */
package talletor

import android.content.Context
import android.content.DialogInterface
import com.briribex.android.velderex.screen.editor.text.TextEditorFragment

class TextEditDismissListener(
    private val fragment: TextEditorFragment,
    context: Context
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        fragment.inputDialog = null
    }
}
