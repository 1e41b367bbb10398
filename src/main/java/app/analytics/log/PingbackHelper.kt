/*
 * Holds process-wide mutable state: optional SharedPreferences, a string-to-string cache, and a
 * lateinit PingbackService read through a getter.
 */
package app.analytics.log

import android.content.SharedPreferences
import app.analytics.PingbackService

object PingbackHelper {
    var sharedPreferences: SharedPreferences? = null
    var stringCache = hashMapOf<String, String>()

    private lateinit var pingbackCollector: PingbackService

    fun getPingbackCollector(): PingbackService = pingbackCollector
}
