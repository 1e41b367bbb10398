package com.briribex.android.velderex.screen.editor.pod.duration

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R

/** Shows the chosen duration in seconds over the seekbar's thumb. */
class DurationObserver(private val fragment: DurationEditorFragment) : Observer<Float> {
    override fun onChanged(duration: Float) {
        fragment.binding?.durationEditorTv?.text = fragment.getString(R.string.duration_seconds, duration)
    }
}
