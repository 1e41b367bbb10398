/*
 * Koin definition function that builds a LocalStickerRepository from the scope's Context and
 * ignores the parameters.
 */
package com.briribex.android.velderex

import android.content.Context
import com.briribex.android.velderex.screen.editor.sticker.LocalStickerRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WovModuleStickerRepositoryFactory : (Scope, DefinitionParameters) -> LocalStickerRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): LocalStickerRepository {
        val context = scope.get<Context>()
        // Each invocation creates a new repository; whether it is shared depends on how the
        // definition is registered.
        return LocalStickerRepository(context)
    }
}
