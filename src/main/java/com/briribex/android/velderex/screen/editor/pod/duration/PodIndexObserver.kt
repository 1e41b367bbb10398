package com.briribex.android.velderex.screen.editor.pod.duration

import androidx.lifecycle.Observer

/** The tool edits the selected scene of the open project. */
class PodIndexObserver(private val fragment: DurationEditorFragment) : Observer<Int> {
    override fun onChanged(index: Int) {
        fragment.viewModel.projectId = fragment.sharedViewModel.projectId
        fragment.viewModel.podIndex = index
    }
}
