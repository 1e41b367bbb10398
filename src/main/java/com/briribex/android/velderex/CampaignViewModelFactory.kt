/*
 * Builds the campaign view model, imported under an alias, for Koin, resolving the application,
 * remote config and billing repository from the scope by their declared types; params are unused.
 */
package com.briribex.android.velderex

import iap.IapCampaignViewModel as CampaignViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CampaignViewModelFactory : Function2<Scope, DefinitionParameters, CampaignViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): CampaignViewModel {
        return CampaignViewModel(
            application = scope.get(),
            remoteConfig = scope.get(),
            billingRepository = scope.get()
        )
    }
}
