/*
 * Error consumer that prints the stack trace of each throwable it receives.
 */
package com.briribex.cloud.screen.model

import io.reactivex.functions.Consumer

object ThrowablePrintConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
