/*
 * Forwards events to Firebase Analytics. Each parameter value is turned into its string form; a
 * null value, or one that throws while being read, becomes an empty string.
 */
package analytics2

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseLogger(val analytics: FirebaseAnalytics) : EventListener {
    override fun onEvent(event: String, param: Bundle?, listener: Class<*>?, label: String?, oncePerTime: String?) {
        val bundle = Bundle()
        if (param != null) {
            for (key in param.keySet() ?: setOf<String>()) {
                bundle.putSerializable(key, try {
                    param.get(key)?.toString() ?: ""
                } catch (e: Exception) {
                    ""
                })
            }
        }
        analytics.logEvent(event, bundle)
    }
}
