/*
 * Holds display state for one product group: the group and start and end days are fixed, while the
 * name, remaining days, used percent and visibility flags can change.
 */
package accountinfo.ui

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
    var show: Boolean = true,
    var isPermanent: Boolean = false
)
