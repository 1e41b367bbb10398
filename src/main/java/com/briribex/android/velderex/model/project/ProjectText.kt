/*
 * Holds one text overlay with its content, styling, placement, size, time window, animations and
 * layer. Every property is mutable and has a default except contentText. contentSameAs compares
 * every property with another instance, and visibleWhen uses startTime and duration to decide
 * whether the text shows at a given time.
 */
package com.briribex.android.velderex.model.project

import android.graphics.Color
import android.view.Gravity
import androidx.annotation.Keep
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.model.projectenum.Font

@Keep
data class ProjectText(
    var id : String = System.currentTimeMillis().toString(),
    var contentText: String,
    var textSize: Float = Config.baseSpacing,
    var fgColor: Int = Color.WHITE,
    var borderColor: Int = Color.TRANSPARENT,
    var borderWidth: Float = 0f,
    var bgColor: Int = Color.TRANSPARENT,
    var alignment: Int = Gravity.START,
    var font: Font = Font.SERIF,
    var opacity: Float = 1f,
    var positionX: Float = 100f,
    var positionY: Float = 100f,
    var rotate: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var startTime: Float = 0f,
    var duration: Float = 4f,
    var inAnim : AnimInOut = AnimInOut.NONE,
    var outAnim : AnimInOut = AnimInOut.NONE,
    var inOutAnimTime : Float = 1f,
    var overallAnim : AnimInPlace = AnimInPlace.NONE,
    var overallAnimTime : Float = 1f,
    var overallAnimInterval : Float = 1f,
    var layer : Int = 0
){
    /**
     * Returns false for null, otherwise requires every property to match, id included. Float
     * fields use ==, so 0f matches -0f and NaN never matches.
     */
    fun contentSameAs(other : ProjectText?) = other != null
            && id == other.id
            && contentText == other.contentText
            && textSize == other.textSize
            && fgColor == other.fgColor
            && borderColor == other.borderColor
            && borderWidth == other.borderWidth
            && bgColor == other.bgColor
            && alignment == other.alignment
            && font == other.font
            && opacity == other.opacity
            && positionX == other.positionX
            && positionY == other.positionY
            && rotate == other.rotate
            && width == other.width
            && height == other.height
            && startTime == other.startTime
            && duration == other.duration
            && inAnim == other.inAnim
            && outAnim == other.outAnim
            && inOutAnimTime == other.inOutAnimTime
            && overallAnim == other.overallAnim
            && overallAnimTime == other.overallAnimTime
            && overallAnimInterval == other.overallAnimInterval
            && layer == other.layer

    /**
     * Both ends are inclusive: with startTime 2 and duration 4 this is true from 2 through 6.0 and
     * false at 6.01, and a zero duration shows the text only at its exact start.
     */
    fun visibleWhen(time : Float) : Boolean{
        return (startTime <= time && startTime + duration >= time)
    }
}
