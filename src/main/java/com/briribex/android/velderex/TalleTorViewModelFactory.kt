/*
 * Builds a TalleTorViewModel for Koin, resolving its preference repository from the scope by type;
 * the definition parameters go unused.
 */
package com.briribex.android.velderex

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import talletor.TalleTorViewModel

object TalleTorViewModelFactory : Function2<Scope, DefinitionParameters, TalleTorViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): TalleTorViewModel {
        return TalleTorViewModel(
            prefRepository = scope.get()
        )
    }
}
