/*
 * Builds a CloudAccountViewModel for Koin, resolving its cloud user from the given scope by type;
 * the definition parameters are not used.
 */
package com.briribex.android.velderex

import cloud.CloudAccountViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CloudAccountViewModelFactory : Function2<Scope, DefinitionParameters, CloudAccountViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): CloudAccountViewModel {
        return CloudAccountViewModel(
            cloudUser = scope.get()
        )
    }
}
