/*
 * Lists transition kinds by numeric id. The ids are not sequential and not in declaration order,
 * for example SPIN is 11 and CROSS_ZOOM is 51. Lookups must therefore match on id rather than
 * ordinal.
 */
package com.briribex.android.velderex.model.projectenum

enum class Transition(val id: Int) {
    NONE(0),
    FADE_INTO_WHITE(1),
    FADE_INTO_BLACK(2),
    BLEND(3),
    SPIN(11),
    WIPE_LEFT(5),
    WIPE_RIGHT(4),
    HORIZONTAL_BLUR(6),
    VERTICAL_BLUR(7),
    CROSS_ZOOM(51),
    SPOTLIGHT(8),
    CLOCK_WIPE(9);
}
