package app.flow

import app.util.MathUtils

object FlowConcurrency {
    @Suppress("JoinDeclarationAndAssignment")
    val DEFAULT_CONCURRENCY: Int

    /**
     * The system property is read with default 16, bounded 1..Int.MAX_VALUE.
     */
    init {
        // the property is read and its value is kept
        DEFAULT_CONCURRENCY = MathUtils.systemIntProperty("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Int.MAX_VALUE)
    }
}
