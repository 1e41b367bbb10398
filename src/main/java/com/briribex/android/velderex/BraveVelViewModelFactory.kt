/*
 * Builds a BraveVelViewModel for Koin through its no-argument constructor, so neither the scope
 * nor the definition parameters are read.
 */
package com.briribex.android.velderex

import app.bravevel.BraveVelViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BraveVelViewModelFactory : Function2<Scope, DefinitionParameters, BraveVelViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): BraveVelViewModel {
        return BraveVelViewModel()
    }
}
