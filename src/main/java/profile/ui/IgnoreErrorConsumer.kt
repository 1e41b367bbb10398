/*
 * An Rx error consumer that discards every throwable it receives.
 */
package profile.ui

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {}
}
