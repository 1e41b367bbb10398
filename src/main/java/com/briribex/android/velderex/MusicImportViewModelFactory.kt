/*
 * Builds a MusicImportViewModel for Koin, resolving wovPM, the application and pvMgr from the
 * scope by each constructor parameter's declared type; params are ignored.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.audio.MusicImportViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MusicImportViewModelFactory : Function2<Scope, DefinitionParameters, MusicImportViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): MusicImportViewModel {
        return MusicImportViewModel(
            wovPM = scope.get(),
            application = scope.get(),
            pvMgr = scope.get()
        )
    }
}
