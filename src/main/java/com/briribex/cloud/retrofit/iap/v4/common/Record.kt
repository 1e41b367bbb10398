/*
 * Gson-mapped record holding credit usage, status, type and optional fax data. It also serves as a
 * Comparator that sorts records newest first by the date inside their fax data. The comparator
 * reads only its two arguments and never the instance it is called on, so any Record can act as
 * the sorter.
 */
package com.briribex.cloud.retrofit.iap.v4.common

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale

data class Record(
    val id: Int?,
    @SerializedName("kdan_product_id")
    val kdanProductId: String?,
    @SerializedName("used_credit")
    val usedCredit: Double?,
    val status: String?,
    val type: String?,
    val data: FaxData?,
    @SerializedName("app_agent")
    val appAgent: String?,
    @SerializedName("updated_at")
    val updatedAt: String?,
) : Comparator<Record> {
    /**
     * Builds a new SimpleDateFormat on each call. Null or empty input, and any text that fails to
     * parse, yields epoch zero instead of throwing.
     */
    private fun formatString(str: String?, pattern: String): Date {
        /** 先給預設值，然後目標是要是顯示先來後到的時間，預設給1970就不要在意啦 **/
        var date = Date(0L)
        if (TextUtils.isEmpty(str)) return date
        val formatter = SimpleDateFormat(pattern, Locale.US)
        try {
            date = formatter.parse(str)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return date
    }

    /**
     * Sorts in descending order. If o1 has no parseable date and o2 has one, o2's date compared
     * with epoch zero is positive, so o1 sorts after o2.
     */
    override fun compare(o1: Record, o2: Record): Int {
        val firstDate = formatString(o1.data?.date, DATE_PATTERN)
        val secondDate = formatString(o2.data?.date, DATE_PATTERN)
        return secondDate.compareTo(firstDate)
    }

    companion object {
        private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss zzz"
        const val TYPE_FAX = "fax"
        const val TYPE_ONLINE_CONVERT = "online_convert"

        const val STATUS_CTRATED = "created"
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILED = "failed"
        const val STATUS_PROCESSING = "processing"
        const val STATUS_REFUND = "refund"
    }
}
