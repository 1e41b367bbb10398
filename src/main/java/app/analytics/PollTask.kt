/*
 * Runnable that submits the client's collected events when a scheduled poll fires.
 */
package app.analytics

class PollTask(private val client: PingbackService) : Runnable {
    override fun run() {
        client.submitEvents()
    }
}
