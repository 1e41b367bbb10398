/*
 * Holds a product group with optional start, current and end times, day counts and flags, and
 * formats the start and end times once in init as UTC text with milliseconds.
 */
package accountinfo.ui

import com.briribex.cloud.KdanProductGroup
import java.text.SimpleDateFormat
import java.util.TimeZone

data class SimpleProduct(
        val kdanProductGroup: KdanProductGroup,
        var startDate: Long?,
        var currentDate: Long?,
        var endDate: Long?,
        var leftDay: Long = 0,
        var percentOfLeftDay: Int = 0,
        var noSubscription: Boolean = false
) {
    var pending = false
    var startDateText: String
    var endDateText: String

    /**
     * A null date gives "0", and 0L gives "1970-01-01T00:00:00.000Z"; later changes to startDate
     * or endDate do not update the text fields.
     */
    init {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
            startDateText = startDate?.let { format(it) } ?: "0"
            endDateText = endDate?.let { format(it) } ?: "0"
        }
    }
}
