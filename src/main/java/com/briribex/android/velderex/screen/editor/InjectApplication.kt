/*
 * Resolves the Application from the Koin scope given at construction each time it is invoked, so
 * the scope can be passed as a plain function.
 */
package com.briribex.android.velderex.screen.editor

import android.app.Application
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectApplication(
    private val scope: Scope,
    expectedType: Qualifier?,
    qualifier: ParametersDefinition?
) : () -> Application? {

    override fun invoke(): Application? {
        return scope.get<Application>()
    }
}
