/*
 * Wraps a Koin scope as a function. Each call fetches the WovProjectRepository from the scope kept
 * at construction, so callers need only the function and not the scope.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.project.WovProjectRepository
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectWovProjectRepository(
    private val scope: Scope,
    expectedType: Qualifier?,
    qualifier: ParametersDefinition?
) : () -> WovProjectRepository? {

    override fun invoke(): WovProjectRepository? {
        return scope.get<WovProjectRepository>()
    }
}
