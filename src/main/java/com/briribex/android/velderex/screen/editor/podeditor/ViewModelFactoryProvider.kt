/*
 * Chooses the view model factory: the producer's factory when it gives one, otherwise the back
 * stack entry's default factory, resolving the lazy entry only then.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

class ViewModelFactoryProvider(
    private val factoryProducer: (() -> ViewModelProvider.Factory?)?,
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val backStackEntryMetadata: KProperty<*>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = factoryProducer?.invoke() ?: backStackEntry.value.defaultViewModelProviderFactory
}
