/*
 * Builds a TextAlignViewModel for Koin through its no-argument constructor, so the scope and
 * definition parameters are never read.
 */
package com.briribex.android.velderex

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import talletor.TextAlignViewModel

object TextAlignViewModelFactory : Function2<Scope, DefinitionParameters, TextAlignViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): TextAlignViewModel {
        return TextAlignViewModel()
    }
}
