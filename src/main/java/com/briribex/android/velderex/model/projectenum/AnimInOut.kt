/*
 * Lists entrance and exit animation kinds, each tagged with an integer index from 0 to 7.
 */
package com.briribex.android.velderex.model.projectenum

enum class AnimInOut(val eventIndex: Int) {
    NONE(0),
    FADE(1),
    TO_RIGHT(2),
    TO_LEFT(3),
    TO_TOP(4),
    TO_BOTTOM(5),
    SCALE_UP(6),
    SCALE_IN(7)
}
