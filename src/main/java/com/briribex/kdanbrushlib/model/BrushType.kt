/*
 * Integer codes for the four drawing tools, numbered from 0.
 */
package com.briribex.kdanbrushlib.model

object BrushType {
    const val BRUSH = 0
    const val ERASER = 1
    const val BUCKET = 2
    const val SCISSORS = 3
}
