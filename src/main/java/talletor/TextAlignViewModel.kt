package talletor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 目前純粹管理目前使用者選取的對齊模式
 */
class TextAlignViewModel : ViewModel() {
    /**
     * Plain field; alignmentData is separate.
     */
    var alignment: Int = 0
    /**
     * Seeded once from alignment, so both must be assigned together.
     */
    val alignmentData = MutableLiveData(alignment)
}
