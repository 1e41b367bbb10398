/*
 * Lists in-place animation kinds, each tagged with an integer index from 0 to 5.
 */
package com.briribex.android.velderex.model.projectenum

enum class AnimInPlace(val eventIndex: Int) {
    NONE(0),
    BOUNCE(1),
    ROTATE_CLOCKWISE(2),
    ROTATE_COUNTER_CLOCKWISE(3),
    ROTATE_Y(4),
    ROTATE_X(5)
}
