/*
 * Drives the pod duration seek bar. While the user drags, it keeps the duration label centred over
 * the thumb and updates the current duration. A touch start shows the label and stops preview. A
 * touch end hides the label, applies the duration and passes the preview start and end times on.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.briribex.android.velderex.R

class DurationSeekBarListener(private val bar: SeekBar, private val fragment: PodEditorFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so it neither moves the label nor writes a duration
        // back.
        if (fromUser) {
            // The thumb centre can only travel the width minus one thumb offset at each end.
            val barRangeReducedByOffset = bar
                .measuredWidth - bar.thumbOffset * 2
            // x position of the thumb's center in the coordinates of the
            // seekbar's parent
            val thumbOffsetForLeftPos = bar.left + bar.thumbOffset +
                (barRangeReducedByOffset.toFloat() * progress / bar.max).toInt()
            // center the duration label over the thumb
            fragment.view!!.findViewById<TextView>(R.id.editor_duration_tv)
                .offsetLeftAndRight(thumbOffsetForLeftPos - (fragment
                .view!!
                .findViewById<TextView>(R.id.editor_duration_tv)
                .left + fragment
                .view!!
                .findViewById<TextView>(R.id.editor_duration_tv).measuredWidth / 2))
            // Each step is a tenth of a second, offset by one second: progress 0 gives 1.0, 5
            // gives 1.5 and 20 gives 3.0.
            fragment.viewModel.setCurrentDuration(progress
                .plus(10)
                .div(10.0f))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        fragment.view!!.findViewById<TextView>(R.id.editor_duration_tv).visibility = View.VISIBLE
        // Stop preview
        fragment.sharedVm.sendStop()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.view!!.findViewById<TextView>(R.id.editor_duration_tv).visibility = View.INVISIBLE
        fragment.viewModel.applyPodDuration()
        fragment.sharedVm.updatePrevStartEnd(fragment.viewModel.imagePreviewStartTime, fragment.viewModel.imagePreviewEndTime)
    }
}
