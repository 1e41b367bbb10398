/*
 * Builds a CloudSyncViewModel for Koin from five scope lookups, each resolved by its constructor
 * parameter's type, so the scope must be able to supply every one of them.
 */
package com.briribex.android.velderex

import app.wov.CloudSyncViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CloudSyncViewModelFactory : Function2<Scope, DefinitionParameters, CloudSyncViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): CloudSyncViewModel {
        return CloudSyncViewModel(
            billingRepository = scope.get(),
            cloudFileManager = scope.get(),
            cloudUser = scope.get(),
            prefRepository = scope.get(),
            projectRepository = scope.get(),
        )
    }
}
