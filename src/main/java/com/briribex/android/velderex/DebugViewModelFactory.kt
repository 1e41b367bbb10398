/*
 * Builds a DebugViewModel for Koin, resolving both its cloud user and its billing repository from
 * the scope by type; params are unused.
 */
package com.briribex.android.velderex

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import settingsui.DebugViewModel

object DebugViewModelFactory : Function2<Scope, DefinitionParameters, DebugViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): DebugViewModel {
        return DebugViewModel(
            cloudUser = scope.get(),
            billingRepository = scope.get(),
        )
    }
}
