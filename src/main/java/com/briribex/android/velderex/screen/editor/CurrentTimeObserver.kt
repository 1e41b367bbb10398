/*
 * Shows the observed playback time in the timeline's middle label, after truncateSeconds and
 * formatElapsedTime, and sets the play progress bar from the view model's progressPercent; a null
 * value throws.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer
import mathutil.truncateSeconds
import app.ui.util.formatElapsedTime

class CurrentTimeObserver(private val editorFragment: ProjectEditorFragment) : Observer<Float> {

    override fun onChanged(event: Float?) {
        val binding = editorFragment.binding!!
        binding.editProjectMainTimeline.editProjectMainTvMidTime.text = event!!.truncateSeconds().formatElapsedTime()
        binding.editProjectMainTimeline.editProjectMainPlayProgressBar.progress = editorFragment.sharedViewModel.progressPercent
    }
}
