/*
 * An Rx error consumer that swallows every Throwable; the companion holds one shared instance.
 */
package com.briribex.cloud.screen.model

import io.reactivex.functions.Consumer

class IgnoreErrorConsumer : Consumer<Throwable> {

    companion object {
        val instance = IgnoreErrorConsumer()
    }

    override fun accept(t: Throwable) {
        //do nothing.
    }
}
