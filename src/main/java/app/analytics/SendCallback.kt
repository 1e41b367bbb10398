/*
 * Handles the result of sending one session. On error it re-queues the session, trims the queue
 * and schedules a retry with exponential backoff up to a limit. On success it resets the retry
 * count.
 */
package app.analytics

import com.giphy.sdk.analytics.models.Session
import com.giphy.sdk.analytics.network.response.PingbackResponse
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class SendCallback(private val tracker: SessionTracker, private val session: Session) :
    x7.a_2<PingbackResponse> {
    override fun a(response: PingbackResponse?, error: Throwable?) {
        if (error != null) {
            s7.a_2.d
            // The failed session goes to the back, and trimming also removes from the back, so
            // when the queue is already full this session is the one dropped.
            tracker.pendingSessions.addLast(session)

            while (tracker.pendingSessions.size > SessionTracker.MAX_PENDING_BATCHES) {
                s7.a_2.d
                tracker.pendingSessions.removeLast()
            }

            // Cancels an earlier retry that has not yet run before a new one is scheduled.
            tracker.retryFuture?.let {
                if (!it.isCancelled) {
                    tracker.retryFuture?.cancel(false)
                }
            }

            val currentRetryCount = tracker.retryCount
            if (currentRetryCount < SessionTracker.MAX_RETRY_COUNT) {
                // Delay is 5 × (3^n × 1000) ms: n=0 gives 5 s, n=1 gives 15 s, n=2 gives 45 s, and
                // at n=3 nothing is scheduled.
                tracker.retryFuture =
                    tracker.executor.schedule(
                        tracker.flushTask,
                        (
                            SessionTracker.INITIAL_RETRY_INTERVAL *
                                (RETRY_BACKOFF.pow(currentRetryCount) * 1000).toLong()
                        ),
                        TimeUnit.MILLISECONDS,
                    )
                tracker.retryCount = currentRetryCount + 1
            } else {
                // Past the limit the count keeps rising, so no further retry is scheduled until a
                // success resets it to zero.
                tracker.retryCount++
            }
        } else {
            tracker.retryCount = 0
            s7.a_2.d
        }
    }

    companion object {
        private const val RETRY_BACKOFF = 3.0
    }
}
