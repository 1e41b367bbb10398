/*
 * Wraps a media-list callback so each returned media item is labelled with a media type and, when
 * an event type was given, carries that event type's ordinal under the "etk" key of its user
 * dictionary. The wrapped callback then gets the same result and error objects, including when the
 * result is null.
 */
package app.giphy.network

import com.giphy.sdk.analytics.models.enums.EventType
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.core.network.response.ListMediaResponse
import extensions.isEmoji
import extensions.isText
import giphy.GifCallback

class MediaEventCallback(private val eventType: EventType?, private val callback: GifCallback<ListMediaResponse>): GifCallback<ListMediaResponse> {
    override fun onResult(result: ListMediaResponse?, error: Throwable?) {
        result?.data?.forEach { media ->
            when {
                // Branches are tried in order, so an item that counts as both emoji and text
                // becomes emoji. An item that matches none keeps the type it already had.
                media.isEmoji() == true -> {
                    media.setType(MediaType.emoji)
                }
                media.isText() == true -> {
                    media.setType(MediaType.text)
                }
                media.isSticker -> {
                    media.setType(MediaType.sticker)
                }
            }
            // A user dictionary is created when missing, so the put below always has a map to
            // write into.
            val tempUserDictionary = media.userDictionary ?: HashMap()
            media.userDictionary = tempUserDictionary
            eventType?.let {
                media.userDictionary?.put("etk", it.ordinal.toString())
            }
        }
        callback.onResult(result, error)
    }
}
