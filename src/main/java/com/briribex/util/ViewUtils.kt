/*
 * Adds click throttling to views by wrapping a listener so that clicks arriving within
 * throttleTime milliseconds of the last accepted click are dropped. One timestamp in this object
 * is shared by all throttled views, and each wrapped listener also keeps its own. Both timestamps
 * change only when a click goes through.
 */
package com.briribex.util

import android.view.View

object ViewUtils {

    /**
     * 不同的 view 是兩個 instance, 所以用 static
     */
    private var globalLastOnClickTime: Long = 0

    /**
     * Default throttle in milliseconds. It is read when a listener is set, so changing it later
     * leaves listeners that are already installed unchanged.
     */
    var defaultThrottleTime = 300L

    @JvmOverloads
    fun View.setThrottledOnClickListener(
        throttleTime: Long = defaultThrottleTime,
        isGlobal: Boolean = true,
        onClickListener: (View) -> Unit
    ) {
        setThrottledOnClickListener(throttleTime, isGlobal, View.OnClickListener { onClickListener(it) })
    }

    @JvmOverloads
    fun View.setThrottledOnClickListener(
        throttleTime: Long = defaultThrottleTime,
        isGlobal: Boolean = true,
        onClickListener: View.OnClickListener
    ) {
        setOnClickListener(object : View.OnClickListener {
            var lastOnClickTime: Long = 0
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                val globalDiff = currentTime - globalLastOnClickTime
                val localDiff = currentTime - lastOnClickTime
                // Global mode checks only the shared time. Local mode needs both gaps to exceed
                // the limit, so a recent click on another view still blocks it. With 300 ms and an
                // accepted click at 1000, a click at 1300 is dropped because the gap is not above
                // 300, and one at 1301 passes.
                val canPerformClick = if (isGlobal) globalDiff > throttleTime else globalDiff > throttleTime && localDiff > throttleTime
                if (canPerformClick) {
                    onClickListener.onClick(v)
                    globalLastOnClickTime = currentTime
                    lastOnClickTime = currentTime
                }
            }
        })
    }
}
