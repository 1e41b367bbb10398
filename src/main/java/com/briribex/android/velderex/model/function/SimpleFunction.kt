/*
 * Holds title and image ids with mutable selected, enabled and pro flags; selectedTitle defaults
 * to title.
 */
package com.briribex.android.velderex.model.function

open class SimpleFunction  (
    val title: Int,
    val img: Int,
    var selected: Boolean = false,
    var enabled: Boolean = true,
    val selectedTitle: Int = title,
    var pro: Boolean = false
)
