package com.briribex.cloud.cloudmessage.utils

/**
 * Push-message settings the app sets at start (WovApplication.setupForCloud).
 */
object Config {
    /** Interval between warnings about a push token to delete. */
    var DELETE_TOKEN_WARNING_INTERVAL_TIME_MS: Long = 10 * 60L
}
