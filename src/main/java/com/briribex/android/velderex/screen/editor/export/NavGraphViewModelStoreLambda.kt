/*
 * Supplies the ViewModelStore of a back-stack entry that is resolved lazily.
 */
package com.briribex.android.velderex.screen.editor.export

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

internal class NavGraphViewModelStoreLambda(
  private val holder: Lazy<NavBackStackEntry>,
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    // Reading holder.value resolves the entry on its first call.
    return holder.value.viewModelStore
  }
}
