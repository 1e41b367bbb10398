package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.sticker.StickerThemeLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Needs nothing from the scope; params are ignored; each call returns a new loader.
 */
object WovModuleStickerThemeLoaderFactory : (Scope, DefinitionParameters) -> StickerThemeLoader {
    override fun invoke(scope: Scope, params: DefinitionParameters): StickerThemeLoader {
        return StickerThemeLoader()
    }
}
