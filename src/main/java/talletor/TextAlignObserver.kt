/*
 * Loads the edited text's alignment into the alignment view model, setting both the plain field
 * and its LiveData. A null text changes nothing.
 */
package talletor

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.screen.editor.text.TextAlignmentFragment

class TextAlignObserver(
        val fragment: TextAlignmentFragment
) : Observer<ProjectText?> {

    override fun onChanged(projectText: ProjectText?) {
        if (projectText != null) {
            fragment.textViewModel.run {
                val align = projectText.alignment
                alignment = align
                alignmentData.value = align
            }
        }
    }
}
