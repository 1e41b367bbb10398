package app.flow

import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.StartedLazily

/**
 * Policy turning a subscriber count into sharing commands.
 */
interface SharingStarted {

    /**
     * Produces the flow of [SharingCommand]s that controls the sharing.
     *
     * @param subscriptionCount the state flow with the number of subscribers.
     */
    public fun command(subscriptionCount: StateValue<Int>): Flow<SharingCommand>

    /**
     * Eagerly ignores the subscriber count and issues a single START command.
     */
    @Suppress("ObjectPropertyName")
    public companion object {
        /**
         * Sharing is started immediately.
         */
        public val Eagerly: SharingStarted = EagerlyStarted()

        /**
         * Sharing is started lazily.
         */
        public val Lazily: SharingStarted = StartedLazily()
    }
}
