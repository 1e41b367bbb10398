/*
 * Reacts to the shared edit mode by switching the text editor into text input. In LAYER_TEXT mode
 * it reuses the project's editing text or, if there is none, creates a blank one at the playhead
 * and registers it with the project view model. It then moves the editor to its alignment sub-mode
 * and binds that text to the child animation editor. Any other mode, or null, only clears the
 * input flag.
 */
package talletor

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment
import com.briribex.android.velderex.screen.editor.text.TextEditorFragment
import com.briribex.android.velderex.screen.editor.text.TextEditorSharedViewModel
import com.briribex.videosdk.edit.view.VideoPrieviewView

class EditModeObserver(
        val fragment: TextEditorFragment
) : Observer<EditMode?> {

    override fun onChanged(editMode: EditMode?) {
        fragment.run {
            // The flag is reassigned on every change, so leaving LAYER_TEXT turns input off.
            textEditorViewModel.inputActive = editMode === EditMode.LAYER_TEXT
            if (textEditorViewModel.inputActive) {
                var text = projectViewModel.editingText
                // A new text is created only when no text is being edited, so an existing
                // selection is edited in place.
                if (text == null) {
                    val model = projectViewModel
                    val minWidth = resources.getDimensionPixelSize(R.dimen.edit_box_min_width)
                    val minHeight = resources
                            .getDimensionPixelSize(R.dimen.edit_box_min_sticker_height)
                    // The player is paused before the playhead is read, so the new text starts
                    // where playback stopped.
                    if (model.playState == VideoPrieviewView.PLAY) {
                        model.pausePlay()
                    }
                    // The new text is empty, has the minimum edit box size and starts at the
                    // current playhead time. Its layer index is requested from the repository for
                    // this project.
                    text = ProjectText(
                            contentText = "",
                            width = minWidth,
                            height = minHeight,
                            startTime = model.playheadTime,
                            layer = model.projectRepository.getNewNoteIndex(model.projectId))
                    // The text is registered before the editor binds it, so later reads of
                    // editingText return the same object.
                    model.setEditingText(text)
                }
                textEditorViewModel.setEditMode(TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ALIGN)
                // The as? cast gives null when the child is absent or is another type, and then no
                // animations are bound.
                val editor = childFragmentManager.findFragmentById(R.id.editor_text_animation) as? AnimationEditorFragment
                editor?.bindTextAnimations(text)
            }
        }
    }
}
