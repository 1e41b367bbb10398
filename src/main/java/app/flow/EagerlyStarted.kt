/*
 * A sharing policy that ignores the subscriber count and issues one START command, so sharing
 * begins immediately.
 */
package app.flow

import kotlinx.coroutines.flow.SharingCommand

class EagerlyStarted : SharingStarted {
    override fun command(subscriptionCount: StateValue<Int>): Flow<SharingCommand> = ValueFlow(SharingCommand.START)
    override fun toString(): String = "SharingStarted.Eagerly"
}
