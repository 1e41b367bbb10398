package app.flow

import kotlinx.coroutines.Job

/** Read-only view of a [StateValue] that keeps a reference to a [Job]. */
class ReadOnlyFlowWrapper<T>(
    val delegate: StateValue<T>,
    val job: Job?
) : StateValue<T> by delegate {
    /**
     * Collection goes straight to the delegate; the job is only held here.
     */
    override suspend fun collect(collector: FlowCollector<T>) {
        delegate.collect(collector)
    }
}
