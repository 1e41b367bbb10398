/*
 * Handles cancel in the text input dialog. It drops focus and dismisses the dialog. When both the
 * typed text and the editing item's stored text are empty, it turns input off and ends editing of
 * that item.
 */
package talletor

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.briribex.android.velderex.screen.editor.text.TextEditorFragment

class TextEditCancelListener(
    private val editText: AppCompatEditText?,
    private val fragment: TextEditorFragment,
    context: Context
) : View.OnClickListener {
    override fun onClick(v: View) {
        val contentText = editText?.text.toString()
        editText?.clearFocus()

        fragment.inputDialog?.dismiss()

        // An item that already has text keeps it on cancel, and editing ends only for an item with
        // no text at all.
        if (contentText.isEmpty()) {
            val curContentText = fragment.projectViewModel.editingText?.contentText

            if (curContentText.isNullOrEmpty()) {
                fragment.textEditorViewModel.inputActive = false
                fragment.projectViewModel.endEditingText()
            }
            return
        }
    }
}
