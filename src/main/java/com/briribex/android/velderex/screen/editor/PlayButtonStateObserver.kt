/*
 * Selects the play button only when the observed state equals VideoPrieviewView.PLAY, so null or
 * any other state deselects it, then calls updatePlayPartialVisibility.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer
import com.briribex.videosdk.edit.view.VideoPrieviewView

class PlayButtonStateObserver(private val editorFragment: ProjectEditorFragment) : Observer<Int> {
    override fun onChanged(t: Int?) {
        val binding = editorFragment.binding!!
        binding.editProjectMainTimeline.editProjectMainPlayIv.isSelected = t != null && t == VideoPrieviewView.PLAY
        editorFragment.updatePlayPartialVisibility()
    }
}
