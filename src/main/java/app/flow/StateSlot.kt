package app.flow

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot
import kotlinx.coroutines.flow.internal.EMPTY_RESUMES

// Collector slot of a StateFlowImpl
class StateSlot : AbstractSharedFlowSlot<StateFlowImpl<*>>() {
    // Each slot can have one of the following states:
    //
    // - null -- it is not currently used
    // - NONE -- it is allocated
    //
    @Volatile
    var _state: Any? = null

    /**
     * Only a slot whose state is null can be taken; it then holds NONE.
     */
    override fun tryAllocate(flow: StateFlowImpl<*>): Boolean {
        if (_state != null) return false // not free
        _state = NONE // allocated
        return true
    }

    /**
     * Returns no continuations to resume, as this slot stores none.
     */
    override fun freeSlot(flow: StateFlowImpl<*>): Array<Continuation<Unit>?> {
        _state = null // free now
        return EMPTY_RESUMES // nothing else to do
    }

    companion object {
        /**
         * Gives atomic compare-and-set on _state; the name string must match the property, and the
         * field must stay volatile.
         */
        val UPDATER: AtomicReferenceFieldUpdater<StateSlot, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                StateSlot::class.java,
                Any::class.java,
                "_state"
            ) as AtomicReferenceFieldUpdater<StateSlot, Any?>
    }
}
