package app.util

import kotlin.math.roundToInt

object MathUtils {
    fun roundToInt(value: Float): Int = value.roundToInt()

    /** A load width in whole pixels for a scaled width. */
    fun scaleToWidth(width: Float): Int = width.roundToInt()
}
