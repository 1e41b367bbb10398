package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.screen.editor.text.TextEditorSharedViewModel
import com.briribex.android.velderex.screen.widget.TextBoxView
import kotlin.math.abs
import kotlin.math.roundToInt

class TextBoxCallbacks(
    private val editorFragment: ProjectEditorFragment
) : TextBoxView.TouchListener {
    override fun onDrag(x: Float, y: Float) {
        var isSelected = false
        // The tap check applies only in LAYER_TEXT mode; elsewhere every drag moves the text.
        if (editorFragment.sharedViewModel.editMode === EditMode.LAYER_TEXT) {
            val editingText = editorFragment.sharedViewModel.editingText
            // A touch at the edited text's own position switches the text editor to input mode
            if (editingText != null &&
                abs(editingText.positionX - x) < 10 &&
                abs(editingText.positionY - y) < 10) {
                isSelected = true
            }
        }
        if (isSelected) {
            // If the text editor is missing, nothing happens. Its view model is scoped to the
            // editor graph, so this is the one the text editor holds.
            editorFragment.childFragmentManager.findFragmentById(R.id.edit_project_editing_text_editor) ?: return
            ViewModelProvider(editorFragment.findNavController().getViewModelStoreOwner(R.id.nav_project_editor))[TextEditorSharedViewModel::class.java]
                .setEditMode(TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_INPUT)
        } else {
            editorFragment.sharedViewModel.setTextPos(x, y)
        }
    }

    override fun onDragStart() {
        EventBroadcaster.instance.dispatchEvent("Object_Btn_Delete_Text", null)
        // The editing text is cleared as soon as a drag begins.
        editorFragment.sharedViewModel.clearEditingText()
    }

    override fun onDragEnd() {
        EventBroadcaster.instance.dispatchEvent("Object_Btn_Edit_Text", null)
        // A finished drag returns to LAYER_TEXT mode.
        editorFragment.sharedViewModel.setEditMode(EditMode.LAYER_TEXT)
    }

    override fun onResize(
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        pivotX: Float,
        pivotY: Float
    ) {
        val vm = editorFragment.sharedViewModel
        val text = vm.editingText ?: return
        val initialWidth = text.width.toFloat()
        val initialHeight = text.height.toFloat()
        // Position, size, rotation and text size change together so they stay consistent: the
        // text size follows the box height, as the box fitted its shown text to it.
        if (initialHeight > 0f) text.textSize = text.textSize * height / initialHeight
        text.positionX = x
        text.positionY = y
        text.width = width
        text.height = height
        text.rotate = editorFragment.binding!!.editProjectMainEditBoxText.rotation.roundToInt()
        vm.setTextWH(text, initialWidth, initialHeight, width, height, x, y)
        vm.textLiveData.value = text
    }
}
