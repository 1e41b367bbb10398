package com.briribex.android.velderex.screen.editor

import kotlinx.coroutines.delay

suspend fun ProjectSharedViewModel.loadProjectToSdkPreview() {
    eventChannel(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    projectOpen = false
    // A missing project still sends DoneEvent to close the processing state, and leaves
    // projectOpen false.
    val project = projectRepository.loadProject(projectId) ?: run {
        eventChannel(ProjectSharedViewModel.EditorEvent.DoneEvent)
        return
    }
    textList = project.textList
    audioList = project.audioList
    stickerList = project.stickerList

    projectOpen = true
    // Pods, timeline and current pod are published from the stored project.
    refreshProject()
    eventChannel(ProjectSharedViewModel.EditorEvent.ResetEvent)

    delay(600)
    eventChannel(ProjectSharedViewModel.EditorEvent.DoneEvent)

    // First-run pop-ups, one per opening: the scene tip on the first project, then the GIPHY one.
    when {
        prefRepository.tutorialProjectFlow.value -> sendShowTutorial()
        prefRepository.tutorialGiphyFlow.value -> sendShowGiphyTutorial()
    }
}
