/*
 * Applies the text typed in the input dialog to the item being edited, then switches the editor to
 * TEXT_EDIT_ALIGN mode and dismisses the dialog.
 */
package talletor

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.briribex.android.velderex.screen.editor.text.TextEditorFragment
import com.briribex.android.velderex.screen.editor.text.TextEditorSharedViewModel

class TextEditConfirmListener(
    private val editText: AppCompatEditText?,
    private val fragment: TextEditorFragment,
    context: Context
) : View.OnClickListener {
    override fun onClick(v: View) {
        editText?.clearFocus()

        val contentText = editText?.text.toString()
        val vm = fragment.projectViewModel
        // Confirming with empty text clears the editing text rather than storing an empty string.
        if (contentText.isEmpty()) {
            vm.clearEditingText()
        } else {
            val textItem = vm.editingText
            if (textItem != null) {
                textItem.contentText = contentText
                // The item's width and height are taken from the measured bounds of its new text,
                // and when no bounds come back the old size stays.
                val bounds = vm.measureTextBounds(textItem)
                if (bounds != null) {
                    textItem.width = bounds.width()
                    textItem.height = bounds.height()
                }
                // Assigning the same item again notifies the observers of textLiveData, even
                // though the object was changed in place.
                vm.textLiveData.value = textItem
            }
        }
        fragment.textEditorViewModel.setEditMode(TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ALIGN)

        fragment.inputDialog?.dismiss()
    }
}
