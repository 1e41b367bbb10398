/*
 * Collects events, then cancels a poll that has not yet run and schedules a new PollTask ten
 * seconds out, so repeated runs push the submit later.
 */
package app.analytics

import java.util.concurrent.TimeUnit

class RescheduleTask(private val client: PingbackService) : Runnable {
    override fun run() {
        client.collectEvents()
        client.scheduledFuture?.let {
            if (!it.isCancelled) {
                client.scheduledFuture?.cancel(false)
            }
        }
        client.scheduledFuture =
            client.executor.schedule(
                PollTask(client),
                10000L,
                TimeUnit.MILLISECONDS
            )
    }
}
