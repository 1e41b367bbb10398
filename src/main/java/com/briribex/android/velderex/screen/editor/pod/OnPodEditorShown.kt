package com.briribex.android.velderex.screen.editor.pod

import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel

/**
 * A scene tool was opened: the preview plays the current scene in a loop, so the tool's changes
 * are seen as they are made.
 */
fun ProjectSharedViewModel.onPodEditorShown() {
    val pod = editingPod ?: return
    setPreviewRange(0f, pod.duration() - 0.01f)
}
