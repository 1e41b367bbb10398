/*
 * Hands out the default view model factory of a lazily held back-stack entry, resolving that entry
 * on the first call, so view models built here follow the entry's own creation rules.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

class NavGraphFactoryProvider(
    @Suppress("UNUSED_PARAMETER") factoryProducer: (() -> ViewModelProvider.Factory)?,
    private val backStackEntryHolder: Lazy<NavBackStackEntry>,
    @Suppress("UNUSED_PARAMETER") property: KProperty<*>,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return backStackEntryHolder.value.defaultViewModelProviderFactory
    }
}
