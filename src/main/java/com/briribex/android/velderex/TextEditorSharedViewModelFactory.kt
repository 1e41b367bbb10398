/*
 * Builds a TextEditorSharedViewModel for Koin through its no-argument constructor, leaving both
 * the scope and the definition parameters unread.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.text.TextEditorSharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TextEditorSharedViewModelFactory : Function2<Scope, DefinitionParameters, TextEditorSharedViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): TextEditorSharedViewModel {
        return TextEditorSharedViewModel()
    }
}
