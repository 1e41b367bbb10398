/*
 * Holds one product's subscription dates as epoch milliseconds, along with derived UTC strings and
 * day counts. calculateLeftDayAndPercent must be called to fill leftDay and percentOfLeftDay.
 */
package com.briribex.cloud.screen.accountInfo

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
        private val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        /**
         * These strings are formatted once at construction, so later changes to startDate or
         * endDate leave them as they were. A null date gives "0".
         */
        var strStartDate: String = startDate?.let { sdf.format(it) } ?: "0"
        var strEndDate: String = endDate?.let { sdf.format(it) } ?: "0"

        fun calculateLeftDayAndPercent() {
                val totalDays = if (startDate != null && endDate != null) (endDate!! - startDate!!) / (1000 * 60 * 60 * 24) else null
                val daysLeft = if (startDate != null && currentDate != null) (currentDate!! - startDate!!) / (1000 * 60 * 60 * 24) else null
                // Values stay unchanged when the dates are incomplete
                if (totalDays != null && daysLeft != null && totalDays != 0L) {
                        leftDay = totalDays - daysLeft
                        // Uses whole-day integer division. For example, start 0, end 30 days and
                        // current 10 days give leftDay 20 and percentOfLeftDay 33, which is the
                        // elapsed share.
                        percentOfLeftDay = (100 * daysLeft / totalDays).toInt()
                }
        }
}
