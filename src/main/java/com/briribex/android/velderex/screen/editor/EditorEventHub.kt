package com.briribex.android.velderex.screen.editor

import event.EventManager

/** The editor's loading indicator is driven through the hub's events. */
typealias LoadingController = EditorEventHub

/** Tools drive the preview through the hub's events. */
typealias PreviewManager = EditorEventHub

/** An [EventManager] that can also be posted to with offer(event) or channel(event). */
open class EventChannel<T> : EventManager<T>() {
    fun offer(event: T) = post(event)

    operator fun invoke(event: T) = post(event)
}

/**
 * The editor's preview and loading events, one hub shared by the editor screen and its tools.
 */
class EditorEventHub(
    val eventManager: EventChannel<EditorEvent> = EventChannel()
) {
    /** The same manager under the name the editor's callers use. */
    val eventChannel: EventChannel<EditorEvent> get() = eventManager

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

    /** Shows the loading indicator and blocks touches until [hide]. */
    fun show() {
        eventManager.post(EditorEvent.PlayEvent)
    }

    fun hide() {
        eventManager.post(EditorEvent.PauseEvent)
    }

    fun lock() = show()

    fun unlock() = hide()
}
