/*
 * Stand-in for the GIPHY UI SDK (com.giphy.sdk.ui is not served): the placeholder a grid shows in
 * a cell while its media loads.
 */
package com.giphy.sdk.ui

import android.graphics.drawable.Drawable

interface GiphyLoadingProvider {
    fun getLoadingDrawable(position: Int): Drawable
}
