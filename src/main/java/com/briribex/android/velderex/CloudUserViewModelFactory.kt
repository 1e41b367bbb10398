/*
 * Builds the navigation CloudUserViewModel for Koin, resolving its cloud user from the scope by
 * type and ignoring the definition parameters.
 */
package com.briribex.android.velderex

import app.navigation.CloudUserViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CloudUserViewModelFactory : Function2<Scope, DefinitionParameters, CloudUserViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): CloudUserViewModel {
        return CloudUserViewModel(
            cloudUser = scope.get()
        )
    }
}
