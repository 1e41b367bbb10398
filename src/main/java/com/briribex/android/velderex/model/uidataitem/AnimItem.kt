/*
 * Pairs an animation value of any type with its image and pro flag.
 */
package com.briribex.android.velderex.model.uidataitem

data class AnimItem(
    val animEnum: Any,
    val animImgRes: Int,
    val isPro: Boolean
)
