/*
 * Wraps a Koin scope as a function. Calling it asks the scope for the WovBillingRepository again
 * each time, so the result follows whatever the scope currently provides.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.iap.WovBillingRepository
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectWovBillingRepository(
    private val scope: Scope,
    expectedType: Qualifier?,
    qualifier: ParametersDefinition?
) : () -> WovBillingRepository? {

    override fun invoke(): WovBillingRepository? {
        return scope.get<WovBillingRepository>()
    }
}
