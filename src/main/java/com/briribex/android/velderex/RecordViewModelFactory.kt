/*
 * Builds a RecordViewModel for Koin, resolving the project repository and the preview manager from
 * the scope by type, without reading definition parameters.
 */
package com.briribex.android.velderex

import app.recording.observers.RecordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RecordViewModelFactory : Function2<Scope, DefinitionParameters, RecordViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): RecordViewModel {
        return RecordViewModel(
            projectRepository = scope.get(),
            previewManager = scope.get()
        )
    }
}
