/*
 * Builds a LayerSortViewModel for Koin, resolving its project repository and hub from the scope by
 * type; the definition parameters are unused.
 */
package com.briribex.android.velderex

import app.editor.layer.LayerSortViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LayerSortViewModelFactory : Function2<Scope, DefinitionParameters, LayerSortViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): LayerSortViewModel {
        return LayerSortViewModel(
            projectRepository = scope.get(),
            hub = scope.get()
        )
    }
}
