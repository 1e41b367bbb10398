/*
 * A LiveData observer that ignores every change, with one shared instance typed for Any?.
 */
package com.briribex.cloud.screen.model

import androidx.lifecycle.Observer

class NoOpChangeObserver<T> : Observer<T> {
    companion object {
        val instance = NoOpChangeObserver<Any?>()
    }

    override fun onChanged(t: T) {
        // No operation
    }
}
