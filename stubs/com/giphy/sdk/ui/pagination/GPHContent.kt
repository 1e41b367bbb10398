/*
 * Stand-in for the GIPHY UI SDK (com.giphy.sdk.ui is not served): what a grid shows, the trending
 * media or a search, of one media type. Only the members the app calls.
 */
package com.giphy.sdk.ui.pagination

import com.giphy.sdk.core.models.enums.MediaType

class GPHContent private constructor(val mediaType: MediaType, val searchQuery: String?) {

    companion object {
        val trendingStickers: GPHContent get() = GPHContent(MediaType.sticker, null)

        fun searchQuery(search: String, mediaType: MediaType = MediaType.gif) = GPHContent(mediaType, search)
    }
}
