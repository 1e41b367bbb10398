/*
 * Builds a BackToSchoolViewModel for Koin by fetching its billing repository from the scope, found
 * by the constructor's parameter type; params are ignored.
 */
package com.briribex.android.velderex

import app.iap.BackToSchoolViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BackToSchoolViewModelFactory : Function2<Scope, DefinitionParameters, BackToSchoolViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): BackToSchoolViewModel {
        return BackToSchoolViewModel(
            billingRepository = scope.get()
        )
    }
}
