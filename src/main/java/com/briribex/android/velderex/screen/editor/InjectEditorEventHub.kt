/*
 * Resolves an EditorEventHub from the given Koin scope on every invocation, so the scope can be
 * handed around as a plain function.
 */
package com.briribex.android.velderex.screen.editor

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectEditorEventHub(
    private val scope: Scope,
    expectedType: Qualifier?,
    qualifier: ParametersDefinition?
) : () -> EditorEventHub? {

    override fun invoke(): EditorEventHub? {
        return scope.get<EditorEventHub>()
    }
}
