package com.briribex.android.velderex

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WovModuleFirebaseAnalyticsFactory : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, params: DefinitionParameters): Any {
        val context = scope.get<Context>()
        // getInstance returns one shared instance per process, so repeated resolutions yield the
        // same object.
        return FirebaseAnalytics.getInstance(context)
    }
}
