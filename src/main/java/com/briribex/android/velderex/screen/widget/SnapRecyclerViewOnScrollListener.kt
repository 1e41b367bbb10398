/*
 * Watches a RecyclerView's scrolling and reports the item a SnapHelper would snap to, through an
 * optional SnapPositionChangeListener. Both scroll callbacks funnel into
 * maybeNotifySnapPositionChange, which remembers the last reported position and the Behavior that
 * triggered it, so the listener hears only about changes. In NOTIFY_ON_SCROLL mode reports come
 * while scrolling and again when it settles. With the default, they come only when scrolling goes
 * idle.
 */
package com.briribex.android.velderex.screen.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.briribex.android.velderex.screen.utils.getSnapPosition

class SnapRecyclerViewOnScrollListener : RecyclerView.OnScrollListener {

    interface SnapPositionChangeListener {
        fun onSnapPositionChange(
            position: Int,
            recyclerView: RecyclerView,
            state: Behavior
        )
    }

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }


    private val snapHelper: SnapHelper
    private val behavior: Behavior
    private var snapPositionChangeListener: SnapPositionChangeListener? = null

    private var snapPosition = RecyclerView.NO_POSITION
    /**
     * Starts as NOTIFY_ON_SCROLL_STATE_IDLE, so in NOTIFY_ON_SCROLL mode the first onScrolled call
     * counts as a state change and reports.
     */
    private var state: Behavior = Behavior.NOTIFY_ON_SCROLL_STATE_IDLE

    constructor(
        snapHelper: SnapHelper,
        behavior: Behavior = Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
        snapPositionChangeListener: SnapPositionChangeListener? = null
    ) {
        this.snapHelper = snapHelper
        this.behavior = behavior
        this.snapPositionChangeListener = snapPositionChangeListener
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (this.behavior == Behavior.NOTIFY_ON_SCROLL) {
            maybeNotifySnapPositionChange(
                recyclerView,
                Behavior.NOTIFY_ON_SCROLL
            )
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Runs in both behaviors, so in NOTIFY_ON_SCROLL mode the settle always produces one more
        // report.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            maybeNotifySnapPositionChange(
                recyclerView,
                Behavior.NOTIFY_ON_SCROLL_STATE_IDLE
            )
        }
    }

    private fun maybeNotifySnapPositionChange(
        recyclerView: RecyclerView,
        state: Behavior
    ) {
        val snapPosition: Int = snapHelper.getSnapPosition(recyclerView)
        val snapPositionChanged = this.snapPosition != snapPosition
        // Example: last report was (3, NOTIFY_ON_SCROLL) and scrolling now goes idle at 3; the
        // position is unchanged but the state differs, so the listener gets 3 again.
        val stateChanged = this.state !== state
        if (snapPositionChanged || stateChanged) {
            if (snapPositionChangeListener != null) {
                snapPositionChangeListener!!.onSnapPositionChange(snapPosition, recyclerView, state)
            }
            // Updated only inside this branch, so repeated calls with the same position and state
            // stay silent.
            this.snapPosition = snapPosition
            this.state = state
        }
    }
}
