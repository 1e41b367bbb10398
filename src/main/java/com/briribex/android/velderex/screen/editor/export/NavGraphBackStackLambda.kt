/*
 * Looks up the back-stack entry of the project editor navigation graph.
 */
package com.briribex.android.velderex.screen.editor.export

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import com.briribex.android.velderex.R
import androidx.navigation.fragment.findNavController

internal class NavGraphBackStackLambda(
  private val fragment: Fragment,
) : () -> NavBackStackEntry {
  override fun invoke(): NavBackStackEntry {
    // getBackStackEntry throws IllegalArgumentException if that graph is not on the back stack.
    return fragment.findNavController().getBackStackEntry(R.id.nav_project_editor)
  }
}
