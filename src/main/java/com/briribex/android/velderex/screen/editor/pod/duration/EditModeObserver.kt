package com.briribex.android.velderex.screen.editor.pod.duration

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.pod.onPodEditorShown

/** Opening the duration tool plays the picture scene in a loop. */
class EditModeObserver(private val fragment: DurationEditorFragment) : Observer<EditMode> {
    override fun onChanged(mode: EditMode?) {
        if (mode == EditMode.POD_DURATION) {
            fragment.sharedViewModel.onPodEditorShown()
        }
    }
}
