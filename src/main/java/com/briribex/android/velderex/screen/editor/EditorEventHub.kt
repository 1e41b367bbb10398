package com.briribex.android.velderex.screen.editor

import event.EventManager

class EditorEventHub(
    val eventManager: EventManager<EditorEvent> = EventManager()
) {
    /**
     * Events are singleton objects, so listeners can match them by identity.
     */
    sealed class EditorEvent {
        object SaveEvent : EditorEvent()
        object PauseEvent : EditorEvent()
        object PlayEvent : EditorEvent()
        object TransitionEvent : EditorEvent()
        object SceneEvent : EditorEvent()
        object RedoEvent : EditorEvent()
        object PodEvent : EditorEvent()
        object UndoEvent : EditorEvent()
        object AudioEvent : EditorEvent()
        object ScrollEvent : EditorEvent()
    }

    /**
     * Each post helper posts one fixed event object through the shared eventManager.
     */
    fun postTransitionEvent() {
        eventManager.post(EditorEvent.TransitionEvent)
    }

    fun postSceneEvent() {
        eventManager.post(EditorEvent.SceneEvent)
    }

    fun postPodEvent() {
        eventManager.post(EditorEvent.PodEvent)
    }

    fun postAudioEvent() {
        eventManager.post(EditorEvent.AudioEvent)
    }

    fun postUndoEvent() {
        eventManager.post(EditorEvent.UndoEvent)
    }

    fun postRedoEvent() {
        eventManager.post(EditorEvent.RedoEvent)
    }
}
