/*
 * Groups a crop path, its bitmap and an optional box rotation.
 */
package com.briribex.android.velderex.screen.popup.imagecrop

import android.graphics.Bitmap
import android.graphics.Path

data class ScissorData(
    val path: Path?,
    val bitmap: Bitmap?,
    val boxRotation: Float?,
)
