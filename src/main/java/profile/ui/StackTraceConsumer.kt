/*
 * An Rx error consumer that prints each throwable's stack trace to standard error.
 */
package profile.ui

import io.reactivex.functions.Consumer

object StackTraceConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
