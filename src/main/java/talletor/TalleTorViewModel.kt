/*
 * Holds the state of the text style editor. It reads the saved custom styles from the preference
 * repository as a continuously updated list, and writes styles back in the same compact string
 * form. It also holds the current tab id, one-shot events consumed through the event manager, and
 * the selected colors, border width and opacity. The numeric values are plain fields with separate
 * LiveData that callers must update together.
 */
package talletor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.pref.WovPrefRepository
import event.EventManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class TalleTorViewModel(
        val prefRepository: WovPrefRepository,
        val events: EventManager<TalleTorEvent> = EventManager()
) : ViewModel() {

    sealed class TalleTorEvent {
        object ColorExists : TalleTorEvent()
    }

    /**
     * Holds a tab title string id, matched by TalleTorTabObserver. It starts on the text tab.
     */
    val alignment = MutableLiveData(R.string.text)

    // Parses the stored custom styles into TextStyle entries
    val customStylesFlow: StateFlow<List<TextStyle>> = prefRepository.textArtsFlow.map { textArts ->
        textArts.orEmpty().split(";").filter { it.isNotEmpty() }.map { style ->
            val (bgColor, borderColor, fgColor) = style.split(",").map { it.toInt() }
            TextStyle(bgColor, borderColor, fgColor)
        }
    }.stateIn(viewModelScope + Dispatchers.Default, SharingStarted.Eagerly, emptyList())

    /**
     * A snapshot of the current value; it is empty before the first parse finishes.
     */
    val customStyles: List<TextStyle> get() = customStylesFlow.value

    /** Stores the styles in the format [customStylesFlow] reads: "bg,border,fg;" per style. */
    fun updateTextStylesJsonStr(styles: List<TextStyle>) {
        // e.g. styles (1,2,3) and (4,5,6) give "1,2,3;4,5,6;". An empty list gives "".
        val value = styles.joinToString("") { "${it.bgColor},${it.borderColor},${it.fgColor};" }
        // The write runs asynchronously, so customStyles may still show the old list right after
        // this returns.
        viewModelScope.launch { prefRepository.updateTextStylesJsonStr(value) }
    }

    fun setAlignment(i: Int) {
        alignment.value = i
    }

    data class TextStyle(
            var bgColor: Int,
            var borderColor: Int,
            var fgColor: Int
    )

    /**
     * -1 is the value before any text style has been loaded.
     */
    var selectedIndex: Int = -1
    var bgColor: Int = 0
    var borderColor: Int = 0
    var borderWidth: Float = 0.toFloat()
    /**
     * The LiveData copies borderWidth only once, at construction; later assignments to the field
     * do not reach it.
     */
    val borderWidthData = MutableLiveData(this.borderWidth)
    var opacity: Float = 0.toFloat()
    val opacityData = MutableLiveData(this.opacity)
}
