package com.briribex.android.velderex

import android.content.Context
import com.briribex.android.velderex.screen.editor.sticker.StickerThemeLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Takes Context from the scope (the loader reads its server's host from the manifest); params are
 * ignored; each call returns a new loader.
 */
object WovModuleStickerThemeLoaderFactory : (Scope, DefinitionParameters) -> StickerThemeLoader {
    override fun invoke(scope: Scope, params: DefinitionParameters): StickerThemeLoader {
        return StickerThemeLoader(scope.get<Context>())
    }
}
