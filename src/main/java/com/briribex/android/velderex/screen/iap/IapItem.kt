package com.briribex.android.velderex.screen.iap

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * type holds LANDING or FEATURE; title and bgImg are resource IDs.
 */
data class IapItem (
    val type: Int,
    @StringRes
    val title: Int,
    @DrawableRes
    val bgImg: Int
) {
    companion object {
        const val LANDING = 0
        const val FEATURE = 1
    }
}
