/*
 * Holds the chosen font twice, as a plain field and as LiveData, both starting at SERIF. The
 * LiveData copies the field only once, when it is built, so every writer must update both.
 */
package talletor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.projectenum.Font

class TextFontViewModel : ViewModel() {
    var selectedFont: Font = Font.SERIF
    val selectedFontLiveData = MutableLiveData(selectedFont)
}
