/*
 * Looks up the back-stack entry of the project editor graph through the fragment's nav controller;
 * that lookup throws if the graph is not on the back stack.
 */
package com.briribex.android.velderex.screen.editor

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R

class NavGraphEntryProvider(
    private val fragment: Fragment,
    @Suppress("UNUSED_PARAMETER") navGraphId: Int,
) : () -> NavBackStackEntry {

    override fun invoke(): NavBackStackEntry {
        return fragment.findNavController().getBackStackEntry(R.id.nav_project_editor)
    }
}
