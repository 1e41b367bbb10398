/*
 * Holds the editing state for one pod of a project and applies it both to the stored pod and to
 * the native editing engine. Each setting is a property whose setter mirrors the value into a
 * LiveData for the UI. Each single-pod apply method looks up the project by projectId and the pod
 * by podIndex, and returns silently with no event if either is missing. It then sends
 * PRE_POD_UPDATE, changes the pod, saves it through the repository, calls ProjectDataManager and
 * sends POST_POD_UPDATE. The applyAll methods do the same across every pod of a given project id
 * and save the whole list once, so projectId and podIndex must be set before any single-pod call.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.analytics.AnalyticsUtil
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.model.projectenum.Transition
import event.EventBroadcaster
import event.EventManager
import com.briribex.videosdk.edit.manager.AVSpeedNode
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Listeners registered through the delegated EventBroadcaster are on the same eventManager that
 * send() posts to, so they hear every event raised here.
 */
class PodEditorViewModel(
    private val eventManager: EventManager<Event> = EventManager()
) : ViewModel(), EventBroadcaster<Event> by eventManager, KoinComponent {

    /**
     * PRE_POD_UPDATE and POST_POD_UPDATE bracket each pod change; only applyPodVolume sends
     * LOADING_START and LOADING_END.
     */
    enum class Event {
        LOADING_START, LOADING_END, PRE_POD_UPDATE, POST_POD_UPDATE
    }

    // The index of the pod being edited
    var podIndex = 0

    /**
     * Resolved lazily by Koin on first access, not when the ViewModel is built.
     */
    val wovPM : WovProjectRepository by inject()

    // The id of the project containing the pod that's being edited
    var projectId = ""

    /**
     * Lets other code in the module raise events on the same manager the listeners use.
     */
    internal fun send(event: Event) {
        eventManager.send(event)
    }


    // Current values for the various pod settings
    var currentFilter: Filter = Filter.NONE
        set(value) {
            field = value
            // postValue lets the setter run on any thread; observers get the value later on the
            // main thread, and rapid sets may reach them only as the last value.
            currentFilterLiveData.postValue(value)
        }
    /**
     * Declared after the property, which is safe because the setter runs only on later
     * assignments, never for the initial value.
     */
    val currentFilterLiveData = MutableLiveData(currentFilter)

    var currentSpeed: Float = 1f
        set(value) {
            field = value
            currentSpeedLiveData.postValue(value)
        }
    val currentSpeedLiveData = MutableLiveData(currentSpeed)

    /**
     * Null means no blur value has been chosen.
     */
    var currentBlur: Float? = null
        set(value) {
            field = value
            currentBlurLiveData.postValue(value)
        }
    val currentBlurLiveData = MutableLiveData(currentBlur)

    var currentVolume: Float = 0f
        set(value) {
            field = value
            currentVolumeLiveData.postValue(value)
        }
    val currentVolumeLiveData = MutableLiveData(currentVolume)

    var currentDuration: Float = 0f
        set(value) {
            field = value
            currentDurationLiveData.postValue(value)
        }
    val currentDurationLiveData = MutableLiveData(currentDuration)

    // The different limits for the trim controls
    var currentTrimMax: Float = 0f
        set(value) {
            field = value
            currentTrimMaxLiveData.postValue(value)
        }
    val currentTrimMaxLiveData = MutableLiveData(currentTrimMax)

    /**
     * Trim positions are fractions of the clip from 0 to 1, not percentages; applyPodTrim
     * multiplies them by videoLength.
     */
    var currentTrimStartPercent: Float = 0f
        set(value) {
            field = value
            currentTrimStartPercentLiveData.postValue(value)
        }
    val currentTrimStartPercentLiveData = MutableLiveData(currentTrimStartPercent)

    var currentTrimEndPercent: Float = 1f
        set(value) {
            field = value
            currentTrimEndPercentLiveData.postValue(value)
        }
    val currentTrimEndPercentLiveData = MutableLiveData(currentTrimEndPercent)


    var trimRightDx = 0f


    var currentTransition: Transition = Transition.NONE
        set(value) {
            field = value
            currentTransitionLiveData.postValue(value)
        }
    val currentTransitionLiveData = MutableLiveData(currentTransition)

    // Keeps at least one second (or the whole clip if shorter) between trim start and end
    fun changeTrimStart(tStart: Float) {
        // Example: currentTrimMax 4 and currentSpeed 1 give minGap 1/4 = 0.25, so start stops 0.25
        // below end. If the quotient is under 1, minGap is 1 and start is pushed to end - 1. If it
        // is 0, minGap is NaN, the comparison is false and tStart is taken unchanged.
        val maxDuration = currentTrimMax / currentSpeed
        val minDuration = min(maxDuration, 1f)
        // minGap is the minimum duration expressed as a fraction of the sped-up clip length.
        val minGap = minDuration / maxDuration
        val endBound = currentTrimEndPercent
        currentTrimStartPercent = if (tStart >= endBound - minGap) endBound-minGap else tStart
    }

    /**
     * Mirrors changeTrimStart: trimMax 10 and speed 2 give maxDuration 5, minGap 0.2, so with
     * start 0.3 a tEnd of 0.4 is raised to 0.5.
     */
    fun changeTrimEnd(tEnd: Float) {
        val maxDuration = currentTrimMax / currentSpeed
        val minDuration = min(maxDuration, 1f)
        val minGap = minDuration / maxDuration

        val startBound = currentTrimStartPercent
        currentTrimEndPercent = if (tEnd <= startBound + minGap) startBound + minGap else tEnd
    }

    /**
     * Converts the start fraction into playback seconds at the current speed: 0.25 of 8 at speed 2
     * gives 1.0.
     */
    val videoPreviewStartTime : Float get() = (currentTrimStartPercent * currentTrimMax / currentSpeed)
    /**
     * Stops 0.01 before the computed trim end.
     */
    val videoPreviewEndTime : Float get() = (currentTrimEndPercent * currentTrimMax / currentSpeed - 0.01f)
    /**
     * Image pods preview from 0 to 0.01 before their set duration.
     */
    val imagePreviewEndTime : Float get() = (currentDuration - 0.01f)
    val imagePreviewStartTime : Float get() = 0.00f

    /**
     * Declared before their properties and started at false to match the fields' initial values.
     */
    val currentFlipHLiveData = MutableLiveData(false)
    val currentFlipVLiveData = MutableLiveData(false)
    var currentFlipH: Boolean = false
        set(value) {
            field = value
            currentFlipHLiveData.postValue(value)
        }
    var currentFlipV: Boolean = false
        set(value) {
            field = value
            currentFlipVLiveData.postValue(value)
        }


    /**
     * Turns the fractions into the pod's length units: videoLength 12 with 0.25 and 0.75 gives 3
     * and 9. Returns with no event if videoLength is null.
     */
    fun applyPodTrim() {
        val project = wovPM.getProject(projectId) ?: return
        val pod = project.podList.getOrNull(podIndex) ?: return
        val videoLength = pod.videoLength ?: return
        send(Event.PRE_POD_UPDATE)
        val newStart = videoLength * currentTrimStartPercent
        val newEnd = videoLength * currentTrimEndPercent
        // The repository is written only when the trim changed, but the engine call and both
        // events below still run.
        if(newStart != pod.videoTrimStart || newEnd != pod.videoTrimEnd) { //do not let this run if it's unnecessary
            AnalyticsUtil.logEvent("PodTool_Success_Trim")
            pod.updateTrim(projectId, newStart, newEnd)
            wovPM.updatePod(projectId, podIndex, pod)
        }
        ProjectDataManager.trimMSource(podIndex, newStart, newEnd, 0)
        send(Event.POST_POD_UPDATE)
    }

    /**
     * Returns before the work is done; the coroutine runs on viewModelScope and moves the save and
     * engine calls onto the IO dispatcher.
     */
    fun applyPodVolume() {
        val project = wovPM.getProject(projectId) ?: return
        val pod = project.podList.getOrNull(podIndex) ?: return

        // A null stored scale never equals currentVolume, so such a pod is always updated.
        if (pod.videoVolumeScale == currentVolume) {return}

        viewModelScope.launch {
            send(Event.LOADING_START)
            send(Event.PRE_POD_UPDATE)
            // Logged as a whole percentage: 0.75 becomes 75.
            val bundle = Bundle().apply { putInt("volume", (currentVolume*100).roundToInt()) }
            AnalyticsUtil.logEvent("PodTool_Success_Vol_Pod", bundle)
            withContext(Dispatchers.IO) {
                // The pod object is changed inside the IO block, after PRE_POD_UPDATE has already
                // been sent.
                pod.videoVolumeScale = currentVolume
                wovPM.updatePod(projectId, podIndex, pod)
                ProjectDataManager.setVolumn(podIndex, currentVolume)
                wovPM.applyAllAudioChanges()
            }
            send(Event.POST_POD_UPDATE)

            // LOADING_END follows POST_POD_UPDATE by 600 ms; if the ViewModel is cleared during
            // the delay the coroutine is cancelled and LOADING_END is never sent.
            delay(600)
            send(Event.LOADING_END)
        }

    }

    /**
     * color is a packed ARGB int split into bytes: 0x80FF0000 gives red 255, green 0, blue 0,
     * alpha 128.
     */
    fun applyPodBgColor(color: Int) {
        val project = wovPM.getProject(projectId) ?: return
        val pod = project.podList.getOrNull(podIndex) ?: return
        if(pod.bgColor != null && pod.bgColor == color) return

        send(Event.PRE_POD_UPDATE)
        // An active blur background is switched off in the engine with level 0 before the color is
        // set.
        if(pod.bgBlur != null) {
            ProjectDataManager.setAsBg(podIndex, 0)
            pod.bgBlur = null
        }
        ProjectDataManager.setVideoBgColor(podIndex, (color shr 16 and 0xFF), (color shr 8 and 0xFF), (color and 0xFF), (color shr 24 and 0xFF))
        pod.bgColor = color
        pod.bgBlur = null
        wovPM.updatePod(projectId, podIndex, pod)
        send(Event.POST_POD_UPDATE)
    }

    /**
     * Setting a blur clears the stored color; the engine gets the blur times ten, rounded, so 0.5
     * becomes level 5.
     */
    fun applyPodBgBlur(blur: Float) {
        val project = wovPM.getProject(projectId) ?: return
        val pod = project.podList.getOrNull(podIndex) ?: return
        if(pod.bgBlur == blur) return
        send(Event.PRE_POD_UPDATE)
        pod.bgColor = null
        pod.bgBlur = blur
        wovPM.updatePod(projectId, podIndex, pod)
        ProjectDataManager.setAsBg(podIndex, (blur * 10).roundToInt())
        send(Event.POST_POD_UPDATE)
    }

    /**
     * Sets how long an image pod lasts; skipped when the stored duration already matches.
     */
    fun applyPodDuration() {
        val project = wovPM.getProject(projectId) ?: return
        val pod = project.podList.getOrNull(podIndex) ?: return
        if(pod.imageDuration == currentDuration) return

        send(Event.PRE_POD_UPDATE)
        pod.imageDuration = currentDuration
        wovPM.updatePod(projectId, podIndex, pod)
        ProjectDataManager.setSourceDuration(podIndex, currentDuration)
        send(Event.POST_POD_UPDATE)
    }

    /**
     * Unlike the other single-pod methods it always logs, sends events and resends the speed
     * nodes; only the stored speed write is skipped when unchanged.
     */
    fun applyPodSpeed() {
        val project = wovPM.getProject(projectId) ?: return
        val pod = project.podList.getOrNull(podIndex) ?: return
        send(Event.PRE_POD_UPDATE)
        AnalyticsUtil.logEvent("PodTool_Success_Speed_Pod")
        if (pod.videoSpeed != currentSpeed) {
            pod.videoSpeed = currentSpeed
            wovPM.updatePod(projectId, podIndex, pod)
        }
        // Two nodes are sent in order: one at location 0 with currentSpeed, one at currentTrimMax
        // with speed 1.
        val soundSpeed = AVSpeedNode()
        soundSpeed.location = 0f
        soundSpeed.speed = currentSpeed
        soundSpeed.isReverse = false

        val videoSpeed = AVSpeedNode()
        videoSpeed.location = currentTrimMax

        videoSpeed.speed = 1f
        videoSpeed.isReverse = false

        ProjectDataManager.setSpeedNodes(podIndex, arrayListOf(soundSpeed, videoSpeed))
        send(Event.POST_POD_UPDATE)
    }

    /**
     * Sends the same speed nodes as applyPodSpeed but writes nothing to the pod or repository and
     * sends no events, so the saved speed stays as it was until applyPodSpeed runs.
     */
    fun previewPodSpeed() {
        val project = wovPM.getProject(projectId) ?: return
        // The pod is looked up only to return early when podIndex is out of range.
        project.podList.getOrNull(podIndex) ?: return
        AnalyticsUtil.logEvent("PodTool_Success_Speed_Pod")

        val soundSpeed = AVSpeedNode()
        soundSpeed.location = 0f
        soundSpeed.speed = currentSpeed
        soundSpeed.isReverse = false

        val videoSpeed = AVSpeedNode()
        videoSpeed.location = currentTrimMax

        videoSpeed.speed = 1f
        videoSpeed.isReverse = false

        ProjectDataManager.setSpeedNodes(podIndex, arrayListOf(soundSpeed, videoSpeed))
    }

    /**
     * Writes and sends to the engine even when the flip values are unchanged.
     */
    fun applyPodFlip(flipH:Boolean, flipV: Boolean) {
        val project = wovPM.getProject(projectId) ?: return
        val pod = project.podList.getOrNull(podIndex) ?: return
        send(Event.PRE_POD_UPDATE)
        AnalyticsUtil.logEvent("PodTool_Success_Flip_Pod")
        pod.flipHorizontal = flipH
        pod.flipVertical = flipV
        wovPM.updatePod(projectId, podIndex, pod)
        ProjectDataManager.setMirror(podIndex, flipH, flipV)
        send(Event.POST_POD_UPDATE)
    }

    /**
     * The engine always receives the filter at intensity 1.
     */
    fun applyPodFilter(filter: Filter) {
        val project = wovPM.getProject(projectId) ?: return
        val pod = project.podList.getOrNull(podIndex) ?: return
        if(pod.filter == filter) return
        send(Event.PRE_POD_UPDATE)
        pod.filter = filter
        wovPM.updatePod(projectId, podIndex, pod)
        ProjectDataManager.setFilter(podIndex, filter.filterString, 1f, filter.id)
        send(Event.POST_POD_UPDATE)
    }

    // helper commands, and utils
    fun applyAllBg(pID: String, bgColor: Int?, bgBlur: Float?) {
        // Works on the project given by pID, not projectId, and addresses each pod by its list
        // index. When both arguments are given, the color branch runs first and the blur branch
        // then overrides it, leaving bgBlur set and bgColor 0. Unlike the single-pod methods, the
        // unused field is set to 0 or 0f rather than null.
        val project = wovPM.getProject(pID) ?: return
        send(Event.PRE_POD_UPDATE)
        project.podList.forEachIndexed { index, pvdpodetail ->
            if(bgColor != null) {
                // As in applyPodBgColor, an existing blur is turned off in the engine before the
                // color is applied.
                if (pvdpodetail.bgBlur != null) {
                    ProjectDataManager.setAsBg(index, 0)
                }
                pvdpodetail.bgColor = bgColor
                pvdpodetail.bgBlur = 0f
                ProjectDataManager.setVideoBgColor(index, (bgColor shr 16 and 0xFF), (bgColor shr 8 and 0xFF), (bgColor and 0xFF), (bgColor shr 24 and 0xFF))
            }
            if(bgBlur != null) {
                pvdpodetail.bgBlur = bgBlur
                pvdpodetail.bgColor = 0
                ProjectDataManager.setAsBg(index, (bgBlur * 10).roundToInt())
            }
        }
        wovPM.updateProjectPods(pID, project.podList)
        send(Event.POST_POD_UPDATE)
    }

    /**
     * The stored scale changes only on pods that already have one, but the engine volume is set
     * for every index.
     */
    fun applyAllVolume(pID: String) {
        val project = wovPM.getProject(pID) ?: return
        send(Event.PRE_POD_UPDATE)
        val bundle = Bundle().apply { putInt("volume", (currentVolume*100).roundToInt()) }
        AnalyticsUtil.logEvent("PodTool_Success_Vol_All", bundle)
        project.podList.forEachIndexed { index, pvdpodetail ->
            if(pvdpodetail.videoVolumeScale != null) pvdpodetail.videoVolumeScale = currentVolume
            ProjectDataManager.setVolumn(index, currentVolume)
        }
        wovPM.updateProjectPods(pID, project.podList)
        send(Event.POST_POD_UPDATE)
    }

    /**
     * Each pod's second speed node sits at that pod's own videoLength, or 0 when it is null,
     * instead of at currentTrimMax.
     */
    fun applyAllSpeed(pID: String) {
        val project = wovPM.getProject(pID) ?: return
        send(Event.PRE_POD_UPDATE)
        AnalyticsUtil.logEvent("PodTool_Success_Speed_All")
        project.podList.forEachIndexed { index, pvdpodetail ->
            if (pvdpodetail.videoSpeed != null) pvdpodetail.videoSpeed = currentSpeed

            val soundSpeed = AVSpeedNode()
            soundSpeed.location = 0f
            soundSpeed.speed = currentSpeed
            soundSpeed.isReverse = false

            val videoSpeed = AVSpeedNode()
            videoSpeed.location = pvdpodetail.videoLength ?: 0f
            videoSpeed.speed = 1f
            videoSpeed.isReverse = false

            ProjectDataManager.setSpeedNodes(index, arrayListOf(soundSpeed, videoSpeed))
        }
        wovPM.updateProjectPods(pID, project.podList)
        send(Event.POST_POD_UPDATE)
    }

    /**
     * Applies currentFilter to every pod, with no check for pods that already have it.
     */
    fun applyAllFilter(pID: String) {
        val project = wovPM.getProject(pID) ?: return
        send(Event.PRE_POD_UPDATE)
        project.podList.forEachIndexed { index, pvdpodetail ->
            pvdpodetail.filter = currentFilter
            ProjectDataManager.setFilter(index, pvdpodetail.filter.filterString, 1f, pvdpodetail.filter.id)
        }
        wovPM.updateProjectPods(pID, project.podList)
        send(Event.POST_POD_UPDATE)
    }

    /**
     * Uses the currentFlipH and currentFlipV properties rather than arguments, so they must be set
     * first.
     */
    fun applyAllFlip(pID: String) {
        val project = wovPM.getProject(pID) ?: return
        send(Event.PRE_POD_UPDATE)
        AnalyticsUtil.logEvent("PodTool_Success_Flip_All")
        project.podList.forEachIndexed { index, pvdpodetail ->
            pvdpodetail.flipVertical = currentFlipV
            pvdpodetail.flipHorizontal = currentFlipH
            ProjectDataManager.setMirror(index, currentFlipH, currentFlipV)
        }
        wovPM.updateProjectPods(pID, project.podList)
        send(Event.POST_POD_UPDATE)
    }
}
