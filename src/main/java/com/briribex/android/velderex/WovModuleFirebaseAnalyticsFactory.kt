/*
 * Koin definition function that takes Context from the scope, ignores the parameters, and returns
 * FirebaseAnalytics for that context.
 */
package com.briribex.android.velderex

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WovModuleFirebaseAnalyticsFactory : (Scope, DefinitionParameters) -> FirebaseAnalytics {
    override fun invoke(scope: Scope, params: DefinitionParameters): FirebaseAnalytics {
        val context = scope.get<Context>()
        // getInstance returns one shared instance per process, so repeated calls give the same
        // object.
        return FirebaseAnalytics.getInstance(context)
    }
}
