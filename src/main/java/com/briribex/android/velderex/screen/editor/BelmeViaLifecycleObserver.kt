/*
 * When the lifecycle this observer watches reaches ON_DESTROY, it removes the wrapped observer
 * from the back stack entry's lifecycle. Every other event is ignored, so the wrapped observer
 * stays registered until that destroy arrives.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry

internal class BelmeViaLifecycleObserver(
    private val navBackStackEntry: NavBackStackEntry,
    private val observer: LifecycleEventObserver,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                navBackStackEntry.lifecycle.removeObserver(observer)
            }

            else -> Unit
        }
    }
}
