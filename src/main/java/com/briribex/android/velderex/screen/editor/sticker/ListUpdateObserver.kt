/*
 * Reruns the supplied brush refresh whenever the observed list changes, ignoring the list's
 * contents.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer

class ListUpdateObserver(private val refreshSelectedBrush: () -> Unit) : Observer<ArrayList<*>> {

    override fun onChanged(samples: ArrayList<*>?) {
        refreshSelectedBrush()
    }
}
