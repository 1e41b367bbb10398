/*
 * Collects and submits the client's events, then queues a drain of the tracker's pending sessions
 * on its executor.
 */
package app.analytics

class FlushTask(private val client: PingbackService) : Runnable {
    override fun run() {
        client.collectEvents()
        client.submitEvents()
        val tracker = client.tracker
        tracker.executor.execute(FlushPendingTask(tracker))
    }
}
