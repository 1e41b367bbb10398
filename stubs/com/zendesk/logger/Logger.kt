// Stand-in for the Zendesk SDK logger switch (see zendesk/core/Zendesk.kt).
package com.zendesk.logger

object Logger {
    private var loggable = false

    @JvmStatic
    fun isLoggable() = loggable

    @JvmStatic
    fun setLoggable(loggable: Boolean) {
        this.loggable = loggable
    }
}
