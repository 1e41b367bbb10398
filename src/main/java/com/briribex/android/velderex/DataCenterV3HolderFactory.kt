/*
 * Builds a DataCenterV3Holder for Koin, handing it the OkHttpClient resolved from the scope
 * instead of constructing a client here.
 */
package com.briribex.android.velderex

import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DataCenterV3HolderFactory : Function2<Scope, DefinitionParameters, DataCenterV3Holder> {
    override fun invoke(scope: Scope, params: DefinitionParameters): DataCenterV3Holder {
        return DataCenterV3Holder(
            okHttpClient = scope.get()
        )
    }
}
