package app.flow

import app.util.MathUtils

object FlowConcurrency {
    @Suppress("JoinDeclarationAndAssignment")
    val DEFAULT_CONCURRENCY: Int

    /**
     * The system property is read with default 16, bounded 1..Int.MAX_VALUE.
     */
    init {
        DEFAULT_CONCURRENCY = 0
        // the property is read, but its value is not kept
        MathUtils.systemIntProperty("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Int.MAX_VALUE)
    }
}
