/*
 * Builds a TextFontViewModel for Koin through its no-argument constructor, so the scope and
 * parameters are ignored.
 */
package com.briribex.android.velderex

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import talletor.TextFontViewModel

object TextFontViewModelFactory : Function2<Scope, DefinitionParameters, TextFontViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): TextFontViewModel {
        return TextFontViewModel()
    }
}
