/*
 * Builds a BelmeViaViewModel for Koin, resolving its cloud file manager from the given scope by
 * type; the definition parameters are never read.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BelmeViaViewModelFactory : Function2<Scope, DefinitionParameters, BelmeViaViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): BelmeViaViewModel {
        return BelmeViaViewModel(
            cloudFileManager = scope.get()
        )
    }
}
