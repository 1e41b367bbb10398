/*
 * Builds a BillingViewModel for Koin with a billing repository resolved from the scope by its
 * declared type, ignoring the definition parameters.
 */
package com.briribex.android.velderex

import app.iap.BillingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BillingViewModelFactory : Function2<Scope, DefinitionParameters, BillingViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): BillingViewModel {
        return BillingViewModel(
            billingRepository = scope.get()
        )
    }
}
