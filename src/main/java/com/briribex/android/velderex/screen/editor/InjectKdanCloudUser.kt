/*
 * Acts as a function that, each time it is called, looks up the KdanCloudUser in the Koin scope
 * given at construction; nothing is cached between calls.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.cloud.screen.model.KdanCloudUser
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectKdanCloudUser(
    private val scope: Scope,
    expectedType: Qualifier?,
    qualifier: ParametersDefinition?
) : () -> KdanCloudUser? {

    override fun invoke(): KdanCloudUser? {
        return scope.get<KdanCloudUser>()
    }
}
