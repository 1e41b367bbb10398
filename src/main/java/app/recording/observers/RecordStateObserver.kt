/*
 * Turns record events from the view model into UI actions: starting the countdown, re-enabling
 * timeline scrolling, showing the recording layers and switching to layer mode. Every non-null
 * event is consumed on the event bus after it is handled, including one that matches no branch.
 */
package app.recording.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.recording.RecordFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class RecordStateObserver(
    private val fragment: RecordFragment,
) : Observer<RecordViewModel.RecordEvent?> {
    override fun onChanged(event: RecordViewModel.RecordEvent?) {
        if (event != null) {
            when {
                // Events are compared by identity, which works because each one is a singleton
                // object.
                event === RecordViewModel.RecordEvent.PrepareEvent -> {
                    // The countdown runs in the view lifecycle scope, so it is cancelled if the
                    // fragment's view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.countdownAndStart() }
                }

                event === RecordViewModel.RecordEvent.EnableScrollEvent -> {
                    fragment.binding!!.recordEditorTimelineRv.canScroll = true
                }

                event === RecordViewModel.RecordEvent.ShowPreviewEvent -> {
                    // The recording layers are made visible only when they are not already
                    // showing.
                    if (!fragment.sharedViewModel.recordLayerVisible) {
                        fragment.sharedViewModel.setAudiosVisible(true, false, false)
                    }
                }

                event === RecordViewModel.RecordEvent.LayerModeEvent -> {
                    fragment.sharedViewModel.setEditMode(ModeFunction.Companion.EditMode.LAYER)
                }
            }
            fragment.recordViewModel.eventBus.consume(event)
        }
    }
}
