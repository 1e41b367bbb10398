/*
 * Builds view models by asking a Koin scope for an instance matching parameters' class, qualifier
 * and parameters, then casting it to T.
 */
package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.scope.Scope
import org.koin.androidx.viewmodel.ViewModelParameter

class ScopeViewModelFactory(
    val scope: Scope,
    val parameters: ViewModelParameter<*>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted, so a mismatched parameters.clazz surfaces as a
        // ClassCastException at the caller.
        return scope.get<Any>(
            parameters.clazz,
            parameters.qualifier,
            parameters.parameters
        ) as T
    }
}
