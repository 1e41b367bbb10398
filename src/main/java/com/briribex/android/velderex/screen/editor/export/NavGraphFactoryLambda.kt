/*
 * Supplies the default ViewModel factory of a navigation back-stack entry that is resolved lazily.
 */
package com.briribex.android.velderex.screen.editor.export

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

internal class NavGraphFactoryLambda(
  private val holder: Lazy<NavBackStackEntry>,
) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    // The entry is resolved on first access and reused after that.
    return holder.value.defaultViewModelProviderFactory
  }
}
