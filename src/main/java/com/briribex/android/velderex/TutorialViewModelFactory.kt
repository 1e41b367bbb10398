/*
 * Builds a TutorialViewModel for Koin through its no-argument constructor, ignoring both the scope
 * and the definition parameters.
 */
package com.briribex.android.velderex

import app.onboard.TutorialViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TutorialViewModelFactory : Function2<Scope, DefinitionParameters, TutorialViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): TutorialViewModel {
        return TutorialViewModel()
    }
}
