package pod

/**
 * One cell of the editor's pod timeline: a pod square (type 0, transitionIndex 0) or the
 * transition cell after a pod (type -1, transitionIndex -1). [podIndex] and [index] name the pod
 * the cell selects; a transition cell selects the pod whose start transition it shows
 * ([isStartTransition]), or the last pod for its end transition.
 */
data class PodItem(
    val type: Int,
    val podIndex: Int,
    val index: Int,
    val path: String? = null,
    val duration: Float = 0f,
    val color: Int? = null,
    val resId: Int? = null,
    val transitionIndex: Int = 0,
    val isStartTransition: Boolean = false,
)
