/*
 * On each resume, takes a Bundle left under a fixed key in a back stack entry's saved state. When
 * the Bundle carries both a display name and a content Uri, they go to the shared view model as
 * the POD content. The key is cleared afterward in every case.
 */
package com.briribex.android.velderex.screen.editor

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry

internal class LocalImportObserver(
    private val fragment: ProjectEditorFragment,
    private val navBackStackEntry: NavBackStackEntry,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME
            && navBackStackEntry.savedStateHandle.contains("rcLocalImport")
        ) {
            val argument = navBackStackEntry.savedStateHandle.get<Bundle>("rcLocalImport")
            argument?.let {
                when {
                    // An empty bundle is accepted and ignored, and it is still removed below.
                    it.isEmpty -> Unit
                    else -> {
                        val displayName = it.getString("keyDisplayName")
                        val contentUri = it.getParcelable<Uri>("keyContentUri")

                        // A bundle missing either value is dropped with no message to the user.
                        if (displayName != null && contentUri != null) {
                            fragment.sharedViewModel.setPodContentUri(
                                displayName,
                                contentUri
                            )
                        }
                    }
                }
            }

            // Removing the key even when nothing was applied keeps the next ON_RESUME from
            // processing the same bundle again.
            navBackStackEntry.savedStateHandle.remove<Bundle>("rcLocalImport")
        }
    }
}
