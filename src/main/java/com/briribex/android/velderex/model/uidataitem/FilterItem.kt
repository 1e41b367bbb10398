package com.briribex.android.velderex.model.uidataitem

import com.briribex.android.velderex.model.projectenum.Filter

/**
 * Pairs a Filter with its title resource (null for the numbered filters, which show no title)
 * and pro flag.
 */
data class FilterItem (
    val filter: Filter,
    val nameRes: Int?,
    val isPro: Boolean
)
