/*
 * Receives one named analytics event with optional parameters.
 */
package analytics2

import android.os.Bundle

interface EventListener {
    fun onEvent(event: String, param: Bundle?, listener: Class<*>?, label: String?, oncePerTime: String?)
}
