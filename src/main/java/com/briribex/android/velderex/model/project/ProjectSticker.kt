/*
 * Holds one sticker's source, placement, timing, animation settings and layer within a project,
 * and tests whether it shows at a given time.
 */
package com.briribex.android.velderex.model.project

import androidx.annotation.Keep
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace

/**
 * The id defaults to the creation time in milliseconds as text, and only sourcePath must be given.
 */
@Keep
data class ProjectSticker(
    var id: String = System.currentTimeMillis().toString(),
    var sourcePath: String,
    var positionX: Float = 100f,
    var positionY: Float = 100f,
    var rotate: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var startTime: Float = 0f,
    var duration: Float = 4f,
    var inAnim: AnimInOut = AnimInOut.NONE,
    var outAnim: AnimInOut = AnimInOut.NONE,
    var inOutAnimTime: Float = 1f,
    var overallAnim: AnimInPlace = AnimInPlace.NONE,
    var overallAnimTime: Float = 1f,
    var overallAnimInterval: Float = 1f,

    /**
     * 用於決定此圖片層級位置
     */
    var layer: Int = 0
) {
    /**
     * Both ends are inclusive: with startTime 2 and duration 4, times 2 through 6 return true, and
     * 6.01 returns false.
     */
    fun visibleWhen(time: Float) = startTime <= time && startTime + duration >= time
}
