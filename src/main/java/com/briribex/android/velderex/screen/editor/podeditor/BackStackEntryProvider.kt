/*
 * Looks up, on each call, the fragment's back stack entry for the given navigation graph id, so
 * graph-scoped state can be resolved lazily.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class BackStackEntryProvider(
    private val fragment: Fragment,
    private val navGraphId: Int
) : () -> NavBackStackEntry {

    override fun invoke(): NavBackStackEntry = fragment.findNavController().getBackStackEntry(navGraphId)
}
