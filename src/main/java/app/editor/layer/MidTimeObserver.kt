/*
 * On each new playhead time, writes the rounded time into the middle label and sets it as the
 * layer adapter's zoomLevel. It then scrolls the pod list and the timeline scroll view to that
 * time, using the view model's saved timelineOffset.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import app.ui.util.formatElapsedTime
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import com.briribex.android.velderex.screen.widget.ExpandPodRecyclerView
import kotlin.math.roundToInt

/**
 * The shown time, the adapter offset and both scroll positions all come from the playhead time
 * this observer receives.
 */
class MidTimeObserver<T>(val fragment: LayerEditorFragment) : Observer<T> {
    override fun onChanged(t: T) {
        // The LiveData must carry Float values; any other type throws ClassCastException here.
        val selectedTime: Float = t as Float
        fragment.binding.layerEditViewTimeline.layerEditTvMidTime.text =
            selectedTime.roundToInt().formatElapsedTime()
        fragment.layerItemAdapter?.also { adapter ->
            val offset = selectedTime
            // Every row is rebound only when the time really changed, since each bind recomputes
            // the row's x from zoomLevel.
            if (adapter.zoomLevel != offset) {
                adapter.zoomLevel = offset
                adapter.notifyDataSetChanged()
            }
        }
        (fragment.binding.layerEditViewTimeline.layerEditRvPod as ExpandPodRecyclerView).scrollToOffset(
            selectedTime, fragment.layerViewModel.timelineOffset
        )
        fragment.binding.layerEditTimelineScroll.scrollToTime(
            selectedTime, fragment.layerViewModel.timelineOffset
        )
    }
}
