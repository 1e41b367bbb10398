package app.editor.layer

import androidx.lifecycle.Observer
import app.ui.util.formatElapsedTime
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import com.briribex.android.velderex.screen.widget.ExpandPodRecyclerView
import kotlin.math.roundToInt

/**
 * The shown time, the adapter offset and both scroll positions all come from
 * sharedViewModel.zoomLevel.
 */
class MidTimeObserver<T>(val fragment: LayerEditorFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val selectedTime: Float = t as Float
        fragment.binding.layerEditViewTimeline.layerEditTvMidTime.text =
            fragment.sharedViewModel.zoomLevel.roundToInt().formatElapsedTime()
        fragment.layerItemAdapter?.also { adapter ->
            val offset = fragment.sharedViewModel.zoomLevel
            // Rebinding every row only when the offset changes avoids a full refresh on each
            // event.
            if (adapter.zoomLevel != offset) {
                adapter.zoomLevel = offset
                adapter.notifyDataSetChanged()
            }
        }
        (fragment.binding.layerEditViewTimeline.layerEditPodRv as ExpandPodRecyclerView).scrollToOffset(
            fragment.sharedViewModel.zoomLevel, fragment.layerViewModel!!.selectedIndex
        )
        // Both views get the same offset and index so they stay in step.
        fragment.binding.layerEditTimelineView.updateScroll(
            fragment.sharedViewModel.zoomLevel, fragment.layerViewModel!!.selectedIndex
        )
    }
}
