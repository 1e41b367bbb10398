/*
 * Returns the view model store of a lazily held back-stack entry, so view models kept there live
 * as long as that entry.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

class NavGraphViewModelStoreProvider(
    private val backStackEntryHolder: Lazy<NavBackStackEntry>,
    @Suppress("UNUSED_PARAMETER") property: KProperty<*>,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return backStackEntryHolder.value.viewModelStore
    }
}
