package com.briribex.cloud.screen.accountInfo

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list in normal order, first item at top.
 */
class CustomLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    // The list never scrolls by itself; the screen around it scrolls
    override fun canScrollVertically() = false
}
