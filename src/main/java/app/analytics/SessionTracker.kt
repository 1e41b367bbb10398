/*
 * Owns the queue of sessions awaiting send, the retry state, and a sender built from the API key
 * and an AnalyticsConfig. Its single-threaded scheduled executor runs the tasks it is given one at
 * a time.
 */
package app.analytics

import com.giphy.sdk.analytics.models.Session
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture

class SessionTracker(
    apiKey: String,
    isProduction: Boolean,
    enableVerificationMode: Boolean,
) {
    val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Newly enqueued sessions go to the front and failed ones to the back; both trimming paths
     * drop from the back once more than MAX_PENDING_BATCHES are held.
     */
    val pendingSessions = LinkedList<Session>()

    var retryFuture: ScheduledFuture<*>? = null

    var retryCount = 0

    val flushTask =
        Runnable {
            flushPending(this)
        }

    var sender: u7.a_2

    init {
        val config =
            y7.a_2(
                executor,
                executor
            )
        val analyticsConfig =
            AnalyticsConfig(
                apikey = apiKey,
                production = isProduction,
                verificationMode = enableVerificationMode,
            )
        this.sender = u7.b_2(apiKey, config, analyticsConfig)
    }

    companion object {
        internal const val INITIAL_RETRY_INTERVAL = 5L
        internal const val MAX_PENDING_BATCHES = 10
        internal const val MAX_RETRY_COUNT = 3

        @JvmStatic
        fun flushPending(tracker: SessionTracker) {
            // Drains the whole queue from front to back and hands each session to the sender with
            // its own callback; a failed send can add the session back later.
            while (tracker.pendingSessions.isNotEmpty()) {
                val session = tracker.pendingSessions.pollFirst()
                tracker.sender.a(session, SendCallback(tracker, session))
            }
        }
    }
}
