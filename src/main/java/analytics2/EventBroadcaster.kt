/*
 * Fans each event out to a fixed list of listeners, and exposes the most recently constructed
 * broadcaster as a global instance for callers such as AnalyticsEvents.
 */
package analytics2

import android.os.Bundle

class EventBroadcaster(val listeners: List<EventListener>) : EventListener {

    companion object {
        lateinit var instance: EventBroadcaster
    }

    init {
        // Each new broadcaster replaces the global instance.
        instance = this
    }

    override fun onEvent(event: String, param: Bundle?, listener: Class<*>?, label: String?, oncePerTime: String?) {
        for (eventListener in listeners) {
            // An exception from one listener is swallowed, so the remaining listeners still
            // receive the event.
            try {
                eventListener.onEvent(event, param, listener, label, oncePerTime)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    fun dispatchEvent(event: String, param: Bundle?) {
        onEvent(event, param, null, null, null)
    }
}
