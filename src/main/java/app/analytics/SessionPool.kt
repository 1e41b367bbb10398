/*
 * Hands out analytics event records. It reuses one taken from the front of an internal list when
 * one is available and builds a new one otherwise. On reuse every field is overwritten, and both
 * paths stamp the current time.
 */
package app.analytics

import com.giphy.sdk.analytics.models.enums.ActionType
import com.giphy.sdk.analytics.models.enums.EventType
import java.util.LinkedList

class SessionPool {
    private val pool: LinkedList<PooledEvent> = LinkedList()

    /**
     * Fields are mutable so a pooled instance can be refilled in place; timestamp holds epoch
     * milliseconds.
     */
    class PooledEvent(
        var userId: String? = null,
        var sessionId: String? = null,
        var contentId: String? = null,
        var mediaId: String? = null,
        var searchQuery: String? = null,
        var eventType: EventType? = null,
        var referrer: String? = null,
        var sourceUrl: String? = null,
        var actionType: ActionType? = null,
        var target: String? = null,
        var timestamp: Long = 0,
        var platform: String? = null,
        var position: Int = 0,
        var cid: String? = null,
    )

    /**
     * pollFirst returns null on an empty list, which sends control to the constructor branch; on
     * reuse the caller gets the removed instance itself, not a copy.
     */
    fun obtain(
        userId: String,
        sessionId: String?,
        contentId: String?,
        mediaId: String?,
        searchQuery: String?,
        eventType: EventType?,
        referrer: String?,
        sourceUrl: String?,
        actionType: ActionType?,
        target: String?,
        platform: String?,
        position: Int,
        cid: String?,
    ): PooledEvent =
        pool.pollFirst()?.also { event ->
            event.userId = userId
            event.sessionId = sessionId
            event.contentId = contentId
            event.mediaId = mediaId
            event.searchQuery = searchQuery
            event.eventType = eventType
            event.referrer = referrer
            event.sourceUrl = sourceUrl
            event.actionType = actionType
            event.target = target
            // The timestamp comes from the clock, not from a parameter, so it records when the
            // event was obtained.
            event.timestamp = System.currentTimeMillis()
            event.platform = platform
            event.position = position
            event.cid = cid
        } ?: PooledEvent(
            userId = userId,
            sessionId = sessionId,
            contentId = contentId,
            mediaId = mediaId,
            searchQuery = searchQuery,
            eventType = eventType,
            referrer = referrer,
            sourceUrl = sourceUrl,
            actionType = actionType,
            target = target,
            timestamp = System.currentTimeMillis(),
            platform = platform,
            position = position,
            cid = cid,
        )
}
