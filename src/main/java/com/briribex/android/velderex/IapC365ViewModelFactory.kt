/*
 * Builds an IapC365ViewModel for Koin, resolving billingRepository and kdanCloudUser from the
 * scope by their declared constructor types; params are ignored.
 */
package com.briribex.android.velderex

import app.iap.IapC365ViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IapC365ViewModelFactory : Function2<Scope, DefinitionParameters, IapC365ViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): IapC365ViewModel {
        return IapC365ViewModel(
            billingRepository = scope.get(),
            kdanCloudUser = scope.get()
        )
    }
}
