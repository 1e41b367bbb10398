/*
 * Stand-in for the GIPHY UI SDK (com.giphy.sdk.ui is not served): what a grid tells its owner.
 */
package com.giphy.sdk.ui.views

import com.giphy.sdk.core.models.Media

interface GPHGridCallback {
    /** The grid holds this many results of its content now (0 when the request failed). */
    fun contentDidUpdate(resultCount: Int)

    fun didSelectMedia(media: Media)
}
