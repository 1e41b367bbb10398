/*
 * Wraps a plain function as a LiveData Observer. Each emitted value goes straight to the callback.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer

class FunctionObserver<T>(
    private val callback: (T) -> Unit,
    private val mode: Int
) : Observer<T> {
    override fun onChanged(t: T) {
        // Both branches call the callback the same way, so mode has no effect on the result.
        when(mode) {
            0 -> {
                callback(t)
            }
            else -> {
                callback(t)
            }
        }
    }
}
