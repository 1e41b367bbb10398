/*
 * Builds an IapWoProViewModel for Koin, resolving billingRepository and kdanCloudUser from the
 * scope by their declared constructor types; the definition parameters are never read.
 */
package com.briribex.android.velderex

import app.iap.IapWoProViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IapWoProViewModelFactory : Function2<Scope, DefinitionParameters, IapWoProViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): IapWoProViewModel {
        return IapWoProViewModel(
            billingRepository = scope.get(),
            kdanCloudUser = scope.get()
        )
    }
}
