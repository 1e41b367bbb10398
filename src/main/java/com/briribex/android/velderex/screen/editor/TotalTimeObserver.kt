/*
 * Shows the observed total time in the timeline's total-time label after truncateSeconds and
 * formatElapsedTime; a null value throws.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer
import mathutil.truncateSeconds
import app.ui.util.formatElapsedTime

class TotalTimeObserver(private val editorFragment: ProjectEditorFragment) : Observer<Float> {

    override fun onChanged(event: Float?) {
        val binding = editorFragment.binding!!
        binding.editProjectMainTimeline.editProjectMainTvTotalTime.text = event!!.truncateSeconds().formatElapsedTime()
    }
}
