/*
 * Builds an AnimationViewModel for Koin, resolving its single dependency from the scope by its
 * constructor parameter type; definition parameters go unused.
 */
package com.briribex.android.velderex

import app.animation.AnimationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AnimationViewModelFactory : Function2<Scope, DefinitionParameters, AnimationViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): AnimationViewModel {
        return AnimationViewModel(
            wovBillingRepo = scope.get()
        )
    }
}
