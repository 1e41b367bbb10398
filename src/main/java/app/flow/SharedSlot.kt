package app.flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot

class SharedSlot : AbstractSharedFlowSlot<SharedFlowImpl<*>>() {
    var index = -1L // -1 means the slot is free now
    var continuation: Continuation<Unit>? = null // collector's continuation when suspended

    /**
     * Fails if taken; otherwise takes flow.p as index and lowers flow.q to it when smaller.
     */
    override fun tryAllocate(flow: SharedFlowImpl<*>): Boolean {
        if (index >= 0) return false // not free
        index = flow.p
        if (index < flow.q) flow.q = index
        return true
    }

    override fun freeSlot(flow: SharedFlowImpl<*>): Array<Continuation<Unit>?> {
        val oldIndex = index
        // Reset before flow.v runs, which still gets the old index.
        index = -1 // mark as free
        continuation = null // don't keep reference to the continuation any longer
        return flow.v(oldIndex)
    }
}
