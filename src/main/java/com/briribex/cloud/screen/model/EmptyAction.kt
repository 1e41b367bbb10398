/*
 * An Rx Action whose run does nothing, usable as a placeholder.
 */
package com.briribex.cloud.screen.model

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {
        // No operation
    }
}
