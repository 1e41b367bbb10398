/*
 * Puts a session at the front of the tracker's pending queue unless it is already there, drops
 * sessions from the back until the cap holds, then flushes.
 */
package app.analytics

import com.giphy.sdk.analytics.models.Session

class EnqueueTask(private val tracker: SessionTracker, private val session: Session) : Runnable {
    override fun run() {
        if (tracker.pendingSessions.contains(session)) {
            return
        }
        tracker.pendingSessions.addFirst(session)
        while (tracker.pendingSessions.size > SessionTracker.MAX_PENDING_BATCHES) {
            s7.a_2.d
            tracker.pendingSessions.removeLast()
        }
        SessionTracker.flushPending(tracker)
    }
}
