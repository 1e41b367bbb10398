/*
 * Holds the values that one product row shows. The adapter identifies rows by productName and
 * hides the dates and progress bar when noSubscription is true.
 */
package com.briribex.cloud.screen.accountInfo

import com.briribex.cloud.KdanProductGroup

data class ProductDetails(
        val kdanProductGroup: KdanProductGroup,
        val startDay: String = "",
        val endDay: String = "",
        var productName: String,
        var productDisplayName: String = "",
        var leftDay: Long = 0,
        var percentOfUsedDay: Int = 0,
        var noSubscription: Boolean = false,
        var show: Boolean = true
)
