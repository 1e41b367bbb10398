/*
 * Copies the font of the observed ProjectText into TextFontViewModel, but only while input is
 * active and the text is not null.
 */
package talletor

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.screen.editor.text.TextFontFragment

class TextFontObserver<T>(private val fragment: TextFontFragment) : Observer<T> {
    override fun onChanged(value: T?) {
        val pt: ProjectText? = value as ProjectText?

        if (fragment.textEditorViewModel.inputActive) {
            if (pt != null) {
                val fontVm = fragment.fontViewModel
                // Both are set because selectedFontLiveData does not follow selectedFont after
                // construction.
                fontVm.selectedFont = pt.font
                fontVm.selectedFontLiveData.value = pt.font
            }
        }
    }
}
