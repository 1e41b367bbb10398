/*
 * Mirrors the preview's play state: while it equals VideoPrieviewView.PLAY, the play button is
 * selected and the pod list's canScroll is off. Any other value, null included, clears the button
 * and turns canScroll back on.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import com.briribex.android.velderex.screen.widget.ExpandPodRecyclerView
import com.briribex.videosdk.edit.view.VideoPrieviewView

class PlayStateObserver<T>(val fragment: LayerEditorFragment) : Observer<T> {
    override fun onChanged(t: T) {
        // The cast to Int? lets a null value through to the else branch instead of throwing.
        val isPlay = t as Int?
        if (isPlay == VideoPrieviewView.PLAY) {
            fragment.binding.layerEditViewTimeline.layerEditPlayIv.isSelected = true
            (fragment.binding.layerEditViewTimeline.layerEditRvPod as ExpandPodRecyclerView).canScroll =
                false
        } else {
            fragment.binding.layerEditViewTimeline.layerEditPlayIv.isSelected = false
            (fragment.binding.layerEditViewTimeline.layerEditRvPod as ExpandPodRecyclerView).canScroll =
                true
        }

    }
}
