/*
 * Pairs a Font value with the name shown for it.
 */
package com.briribex.android.velderex.model.uidataitem

import com.briribex.android.velderex.model.projectenum.Font

data class FontItem (
    val fontName: String,
    val font: Font
)
