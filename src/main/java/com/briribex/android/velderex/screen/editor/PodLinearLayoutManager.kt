package com.briribex.android.velderex.screen.editor

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A [LinearLayoutManager] that lets [ProjectEditorFragment] scroll to the selected pod whenever a layout pass completes.
 */
class PodLinearLayoutManager(
    view: RecyclerView,
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val fragment: ProjectEditorFragment,
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * super runs first so the layout is final before scrolling to the selected pod, which happens
     * after every layout pass.
     */
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        fragment.scrollToSelectedPod()
    }
}
