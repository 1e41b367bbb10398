/*
 * Implements ILogger on FirebaseAnalytics. Timed events are logged at once as plain events, their
 * end is ignored, and every bundle value is sent as a string.
 */
package com.briribex.android.velderex.analytics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsManager (private val fa: FirebaseAnalytics) : ILogger {

    override fun logTimedEvent(e: String, data: Bundle?, cls: Class<*>?, category: String?, action: String?) = logEvent(e, data, cls, category, action)

    override fun endTimedEvent(e: String, data: Bundle?) { }

    override fun logEvent(e: String, data: Bundle?, cls: Class<*>?, category: String?, action: String?) {
        val b = Bundle()
        // A value that is null, or throws when read, becomes an empty string.
        data?.keySet()?.forEach {
            var newValue: String
            try {
                newValue = data.get(it)?.toString() ?: ""
            } catch (e: Exception) {
                newValue = ""
            }
            b.putSerializable(it, newValue)
        }

        fa.logEvent(e, b)
    }

    fun setUserProperty(value: String, key: String) {
        fa.setUserProperty(key, value)
    }
}
