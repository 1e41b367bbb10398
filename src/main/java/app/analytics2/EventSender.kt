/*
 * Declares an asynchronous send of a session's pingback. The response goes to a callback, and the
 * returned Future tracks the send.
 */
package app.analytics2

import com.giphy.sdk.analytics.models.Session
import com.giphy.sdk.analytics.network.response.PingbackResponse
import giphy.GifCallback
import java.util.concurrent.Future

interface EventSender {
    fun sendPingback(session: Session, callback: GifCallback<in PingbackResponse>): Future<*>
}
