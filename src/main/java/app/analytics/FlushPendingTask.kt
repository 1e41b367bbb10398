/*
 * Runnable that drains the tracker's pending sessions through its sender.
 */
package app.analytics

class FlushPendingTask(private val tracker: SessionTracker) : Runnable {
    override fun run() {
        SessionTracker.flushPending(tracker)
    }
}
