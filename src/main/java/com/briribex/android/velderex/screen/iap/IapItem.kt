package com.briribex.android.velderex.screen.iap

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * type holds LANDING or FEATURE; title and imageRes are resource IDs.
 */
data class IapItem (
    val type: Int,
    @StringRes
    val title: Int,
    @DrawableRes
    val imageRes: Int
) {
    companion object {
        const val LANDING = 0
        const val FEATURE = 1
    }
}
