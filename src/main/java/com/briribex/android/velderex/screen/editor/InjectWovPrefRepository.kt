/*
 * Wraps a Koin scope as a function. Each invocation resolves the WovPrefRepository from that scope
 * rather than keeping a reference from an earlier call.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.pref.WovPrefRepository
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectWovPrefRepository(
    private val scope: Scope,
    expectedType: Qualifier?,
    qualifier: ParametersDefinition?
) : () -> WovPrefRepository? {

    override fun invoke(): WovPrefRepository? {
        return scope.get<WovPrefRepository>()
    }
}
