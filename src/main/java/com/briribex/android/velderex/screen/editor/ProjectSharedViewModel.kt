/*
 * Holds the project editor's state and keeps three copies of it in step: the stored project, the
 * native engine's sources, and the LiveData that the screens observe. Stored changes go through
 * the project repository. Then refreshProject, or the repository's own LiveData, feeds
 * publishProject, which copies the lists, recomputes the total time, clamps the playhead and the
 * selected pod, rebuilds the timeline cells and republishes. Pod edits write the repository first
 * and then the engine at the same index. Notes stay in memory as editing objects until a commit or
 * finish call stores them. Long operations run in viewModelScope, wrapped in the hub's show and
 * hide and in Processing and Done events.
 */
package com.briribex.android.velderex.screen.editor

import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dialog.AppHelper
import app.ui.util.getTypeface
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.ProjectAudio
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.screen.editor.layer.LayerItem
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.videosdk.edit.manager.AVSpeedNode
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import com.briribex.videosdk.edit.view.VideoPrieviewView
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject
import pod.PodItem
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt
import com.briribex.android.velderex.screen.editor.addFocusPodAfter as addFocusPodAfterNow
import com.briribex.android.velderex.screen.editor.addFocusPodBefore as addFocusPodBeforeNow
import com.briribex.android.velderex.screen.editor.moveNoteLayer as moveNoteLayerNow
import com.briribex.android.velderex.screen.editor.nullAndHideEditingNotesAndPlay as nullAndHideEditingNotesAndPlayNow
import com.briribex.android.velderex.screen.editor.nullAndHideEditingNotesChangeTimeAndSeekToAccurate as nullAndHideEditingNotesChangeTimeAndSeekToAccurateNow
import com.briribex.android.velderex.screen.editor.setPodContentAbsPath as setPodContentAbsPathNow
import com.briribex.android.velderex.screen.editor.setPodPosition as setPodPositionNow
import com.briribex.android.velderex.screen.editor.setStickerTime as setStickerTimeNow
import com.briribex.android.velderex.screen.editor.setTextTime as setTextTimeNow
import com.briribex.android.velderex.screen.editor.startEditingStickerId as startEditingStickerIdNow
import com.briribex.android.velderex.screen.editor.startEditingTextId as startEditingTextIdNow
import com.briribex.android.velderex.screen.editor.stopEditingNotes as stopEditingNotesNow
import com.briribex.android.velderex.screen.editor.stopEditingNotesAndSetVisible as stopEditingNotesAndSetVisibleNow

/**
 * The editor's state, shared by the editor screen and every tool in the nav_project_editor graph.
 * Pods, notes and audios are stored through [projectRepository], which keeps the database; the
 * engine ([ProjectDataManager]) gets the same change at the same index. The screen reacts to
 * [eventChannel] (processing, done, reset) and to the preview events of [loadingController].
 */
class ProjectSharedViewModel : ViewModel(), KoinComponent {
    /**
     * Status of a long editor operation, observed by the editor screen.
     */
    sealed class EditorEvent {
        object CancelledEvent : EditorEvent()
        object FailedEvent : EditorEvent()
        /**
         * Posted at the start of each long operation in this class; DoneEvent closes it, in most
         * cases after a 600 ms delay.
         */
        object ProcessingEvent : EditorEvent()
        object DoneEvent : EditorEvent()
        object ResetEvent : EditorEvent()
    }

    /**
     * Turns any change of the observed list into one call of the given action. The cast only
     * checks at run time that the value is an ArrayList, throwing ClassCastException otherwise;
     * the value itself is not used.
     */
    class ListChangeObserver<T>(private val publishPod: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as ArrayList<*>
            publishPod()
        }
    }

    /**
     * Same shape as ListChangeObserver, but the value must be a WovProject, and the action
     * rebuilds the layer list.
     */
    class ProjectObserver<T>(private val publishLayers: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as WovProject
            publishLayers()
        }
    }

    /**
     * A Boolean change only reruns the given layer publish action; the value is checked by the
     * cast and then ignored.
     */
    class LoadingFlagObserver<T>(private val publishLayers: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as Boolean
            publishLayers()
        }
    }

    class EditingFlagObserver<T>(private val publishLayers: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as Boolean
            publishLayers()
        }
    }

    /**
     * One instance is registered on all four layer-visibility LiveData in init, so toggling any
     * layer rebuilds the layer list.
     */
    class VisibilityFlagObserver<T>(private val publishLayers: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as Boolean
            publishLayers()
        }
    }

    // ---- collaborators

    val application: Application by inject()
    /**
     * Source of truth for the stored project; it also owns the undo and redo history behind undo2,
     * redo2 and the canUndo and canRedo LiveData.
     */
    val projectRepository: WovProjectRepository by inject()
    val prefRepository: WovPrefRepository by inject()
    /**
     * Decides both isProUnlocked and the isProUser flow.
     */
    val billingRepository: WovBillingRepository by inject()
    /**
     * Kept as the Lazy itself, so the user object is resolved only when its value is first read.
     */
    val kdanCloudUser: Lazy<KdanCloudUser> = inject()

    /** The editor's shared hub: loading indicator and preview events. */
    val loadingController: EditorEventHub by inject()

    /**
     * Carries EditorEvent statuses to the editor screen; coroutines launched here write it with
     * post, and the private suspend helpers write it with offer.
     */
    val eventChannel = EventChannel<EditorEvent>()

    // ---- project

    /** The project being edited; the project list and the outline editor select it. */
    var projectId: String
        get() = WovProjectRepository.currentEditingProjectID.orEmpty()
        set(value) = WovProjectRepository.setCurrentEditingProjectID(value)

    /** Files of the project live in the project's own folder. */
    val assetsFolder: String get() = projectId

    /**
     * Cleared by closeProject once the engine's project is closed.
     */
    var projectOpen = false
    var isReleased = false

    /**
     * Updated last in publishProject, after every list and time is set, so its observer's layer
     * rebuild sees the new data.
     */
    val projectLiveData = MutableLiveData<WovProject>()
    /**
     * Output frame's width over height, copied from the stored project on each publish; fitPod
     * derives the target frame from it.
     */
    var ratio = 1f
    val ratioLiveData = MutableLiveData<Float>()
    val previewRatio: Float get() = ratio

    /**
     * Reassigned in publishProject to the stored project's list; startTimeOf, podIndexAt and the
     * timeline always read whichever list is current.
     */
    var podList = arrayListOf<ProjectPod>()
    val pods: ArrayList<ProjectPod> get() = podList
    /**
     * Every update runs podListObserver, which republishes the current pod through
     * publishPodAction.
     */
    val podListLiveData = MutableLiveData<ArrayList<ProjectPod>>()
    val podsData: LiveData<ArrayList<ProjectPod>> get() = podListLiveData

    /**
     * Reassigned together on each publish. An audio's position in audioList doubles as its engine
     * background-music index, as showAudios uses it.
     */
    var textList = arrayListOf<ProjectText>()
    var stickerList = arrayListOf<ProjectSticker>()
    var audioList = arrayListOf<ProjectAudio>()
    val texts: List<ProjectText> get() = textList
    val stickers: List<ProjectSticker> get() = stickerList
    val audios: List<ProjectAudio> get() = audioList

    // ---- pods and timeline

    var currentPodIndex = 0
        private set
    /**
     * focusPodIndex and editingPodIndex both read this same index.
     */
    val focusPodIndex: Int get() = currentPodIndex
    val editingPodIndex: Int get() = currentPodIndex
    val currentPodIndexLiveData = MutableLiveData<Int>()

    /**
     * Read by isCurrentPodEmpty and checkVideoIsLoad; this class itself never assigns it.
     */
    var editingPod: ProjectPod? = null
    val currentPodLiveData = MutableLiveData<ProjectPod?>()
    /**
     * Built with this view model and currentPodLiveData. publishPod runs after each selection
     * change and on each pod list update.
     */
    private val publishPodAction = PublishPodAction(currentPodLiveData, this)

    /**
     * True when there is no editing pod or its source path is empty or null, that is, a blank pod.
     */
    val isCurrentPodEmpty: Boolean get() = editingPod?.sourcePath.isNullOrEmpty()

    /** Start of the current pod on the timeline, in seconds. */
    val startTimeOfCurrentPod: Float get() = startTimeOf(currentPodIndex)

    /**
     * Rebuilt by buildTimeline on every publish, with two cells per pod, so three pods give six
     * items.
     */
    var timelineItems = arrayListOf<PodItem>()
    val timelineLiveData = MutableLiveData<ArrayList<PodItem>>()

    /** Whether the transition being edited is the current pod's start (else the last pod's end). */
    var isStartTransitionMode = true

    /** Scene outline expanded (three lines) or collapsed (one line). */
    val isBusy = MutableLiveData(false)

    // ---- time and preview

    var playheadTime = 0f
        /**
         * Written only by setPlayhead, which keeps it within 0..totalDuration.
         */
        private set
    val playheadTimeLiveData = MutableLiveData<Float>()
    val midTimeData: LiveData<Float> get() = playheadTimeLiveData
    /**
     * Sum of all pod durations, recomputed on each publish; 0 when there are no pods.
     */
    var totalDuration = 0f
        private set
    val totalTimeLiveData = MutableLiveData<Float>()
    val timelineTimeData: LiveData<Float> get() = totalTimeLiveData

    /** Playhead position in percent of the whole video, for the progress bar (max 100). */
    val progressPercent: Int
        get() = if (totalDuration <= 0f) 0 else (playheadTime / totalDuration * 100).roundToInt().coerceIn(0, 100)

    /**
     * Absolute timeline times of the looped partial preview, set by setPreviewRange. stopPreview
     * leaves them as they are and only clears canPlayPartial.
     */
    var previewStartTime = 0f
    var previewEndTime = 0f
    var isPreviewing = false
        private set
    val previewingLiveData = MutableLiveData(false)
    /**
     * True only between setPreviewRange and stopPreview.
     */
    var canPlayPartial = false
        private set

    /**
     * Written from the play callbacks through setPlayState. While it is PLAY, seekTo posts no
     * redraw event.
     */
    var playState = VideoPrieviewView.STOP
        private set
    val playStateLiveData = MutableLiveData(VideoPrieviewView.STOP)
    val playStateData: LiveData<Int> get() = playStateLiveData

    /**
     * Taken straight from the repository, which records history before pod changes and owns the
     * undo stack.
     */
    val canUndoLiveData: LiveData<Boolean> get() = projectRepository.canUndoLiveData
    val canRedoLiveData: LiveData<Boolean> get() = projectRepository.canRedoLiveData

    // ---- mode

    var editMode = EditMode.NONE
        private set
    /**
     * Changed only by setEditMode, together with editMode.
     */
    val editModeLiveData = MutableLiveData(EditMode.NONE)

    // ---- notes (texts, stickers) and audios

    var editingText: ProjectText? = null
        private set

    /** Id of the stored text being edited; null while the editing text is a new one. */
    var editingTextId: String? = null
        private set
    /**
     * Republished on every style or alignment change. setTextPos changes the position in place
     * without republishing.
     */
    val textLiveData = MutableLiveData<ProjectText?>()
    val editingTextData: LiveData<ProjectText?> get() = textLiveData

    /**
     * Held in memory until commitEditing or finishEditingSticker stores it. setStickerPos and
     * setStickerWH change it in place without publishing.
     */
    var editingSticker: ProjectSticker? = null
        private set
    /**
     * Non-null only when the sticker's id is already in stickerList; this decides between insert
     * and update on save.
     */
    var editingStickerId: String? = null
        private set
    val stickerLiveData = MutableLiveData<ProjectSticker?>()
    val editingStickerData: LiveData<ProjectSticker?> get() = stickerLiveData

    /**
     * Has no id check like texts and stickers: commitEditing always updates it as a stored audio.
     */
    var editingAudio: ProjectAudio? = null
        private set
    val audioLiveData = MutableLiveData<ProjectAudio?>()
    val editingAudioData: LiveData<ProjectAudio?> get() = audioLiveData

    val layerItems = mutableListOf<LayerItem>()
    val layerItemsData = MutableLiveData<MutableList<LayerItem>>()
    /**
     * Gets the layer list's LiveData and this view model. publishLayers reruns on every project
     * publish and every visibility change.
     */
    private val publishLayersAction = PublishLayersAction(layerItemsData, this)

    /**
     * Each flag mirrors one of the visibility LiveData below and is set only by its setter, which
     * also tells the engine.
     */
    var textsVisible = true
        private set
    var stickersVisible = true
        private set

    /** Music layers (audio type 0) are shown with this flag. */
    var podsVisible = true
        private set

    /** Recordings (audio type 1) are shown with this flag. */
    var audiosVisible = true
        private set
    /**
     * All four are observed by visibilityObserver, so any toggle rebuilds the layer list.
     */
    val textLayerVisibleData = MutableLiveData(true)
    val stickerLayerVisibleData = MutableLiveData(true)
    val musicLayerVisibleData = MutableLiveData(true)
    val recordLayerVisibleData = MutableLiveData(true)
    val textLayerVisible: Boolean get() = textsVisible
    val stickerLayerVisible: Boolean get() = stickersVisible
    val musicLayerVisible: Boolean get() = podsVisible
    val recordLayerVisible: Boolean get() = audiosVisible

    // ---- pro

    /** Whether pro features (speed, pro transitions and animations, storyboard) are open. */
    @get:JvmName("getProUnlocked")
    val isProUnlocked: Boolean
        get() = billingRepository.canUseFeature()

    /**
     * Function form of the property. The property's getter is renamed by JvmName, so the two do
     * not clash as JVM methods named isProUnlocked.
     */
    fun isProUnlocked(): Boolean = isProUnlocked

    val isProUser: Flow<Boolean> get() = billingRepository.canUseFeatureFlow

    // ---- wiring

    private val repositoryProject by lazy { projectRepository.getProjectLiveData(projectId) }
    // Room reports a change later, from another thread; a report older than what the editor
    // already read back after its own change is stale.
    private var publishedModifyDate = Long.MIN_VALUE
    /**
     * Example: after the editor publishes its own read with modifyDate 200, a late report still
     * carrying 150 is dropped, while one with 201 is published. Null reports are ignored.
     */
    private val repositoryObserver = Observer<WovProject?> { project ->
        if (project != null && project.modifyDate > publishedModifyDate) publishProject(project)
    }
    /**
     * Each update of the pod list LiveData republishes the current pod.
     */
    private val podListObserver = ListChangeObserver<ArrayList<ProjectPod>> { publishPodAction.publishPod() }
    private val projectObserver = ProjectObserver<WovProject> { publishLayersAction.publishLayers() }
    private val visibilityObserver = VisibilityFlagObserver<Boolean> { publishLayersAction.publishLayers() }

    /**
     * repositoryProject is first touched here, so it is bound to the projectId current when the
     * view model is built; a later projectId change does not rebind it. The observers use
     * observeForever with no lifecycle owner, so onCleared must remove each one.
     */
    init {
        // Changes written by any screen (tools write through the repository too) come back here.
        repositoryProject.observeForever(repositoryObserver)
        podListLiveData.observeForever(podListObserver)
        projectLiveData.observeForever(projectObserver)
        listOf(textLayerVisibleData, stickerLayerVisibleData, musicLayerVisibleData, recordLayerVisibleData)
            .forEach { it.observeForever(visibilityObserver) }
    }

    /**
     * Removes every registration made in init. Without this, the repository's LiveData would keep
     * the observers, and through them this view model, reachable after clearing.
     */
    override fun onCleared() {
        repositoryProject.removeObserver(repositoryObserver)
        podListLiveData.removeObserver(podListObserver)
        projectLiveData.removeObserver(projectObserver)
        listOf(textLayerVisibleData, stickerLayerVisibleData, musicLayerVisibleData, recordLayerVisibleData)
            .forEach { it.removeObserver(visibilityObserver) }
        super.onCleared()
    }

    /** Re-reads the stored project and republishes it. */
    fun refreshProject() {
        // A synchronous read. When getProject returns null, the current state is left untouched.
        projectRepository.getProject(projectId)?.let { publishProject(it) }
    }

    private fun publishProject(project: WovProject) {
        // Recorded first, so repositoryObserver drops any older report that arrives after this
        // read.
        publishedModifyDate = project.modifyDate
        podList = project.podList
        textList = project.textList
        stickerList = project.stickerList
        audioList = project.audioList
        ratio = project.ratio
        ratioLiveData.update(ratio)
        // Example: pods of 3 s and 2 s give totalDuration 5. The next line then pulls a playhead
        // at 6 s back to 5.
        totalDuration = podList.fold(0f) { sum, pod -> sum + pod.duration() }
        totalTimeLiveData.update(totalDuration)
        // Only ever moves the playhead back. setPlayhead clamps it into 0..totalDuration.
        if (playheadTime > totalDuration) setPlayhead(totalDuration)
        // Example: selected index 4 with two pods becomes 1. With no pods the range is 0..0, so
        // the index becomes 0.
        currentPodIndex = currentPodIndex.coerceIn(0, (podList.size - 1).coerceAtLeast(0))
        currentPodIndexLiveData.update(currentPodIndex)
        timelineItems = buildTimeline()
        timelineLiveData.update(timelineItems)
        // The timeline is already rebuilt here. This update triggers the pod republish, and
        // projectLiveData then triggers the layer rebuild.
        podListLiveData.update(podList)
        projectLiveData.update(project)
    }

    /**
     * One pod square per pod, with a transition cell after each pod: between two pods it is the
     * next pod's start transition, after the last pod that pod's end transition.
     */
    private fun buildTimeline(): ArrayList<PodItem> {
        val items = arrayListOf<PodItem>()
        // Example with pods A, B, C: A, B's start cell, B, C's start cell, C, C's end cell. Each
        // transition cell's podIndex names the pod that owns the transition.
        podList.forEachIndexed { index, pod ->
            val path = if (pod.sourcePath.isEmpty()) {
                // A pod without a source shows the shared blank background; any other pod shows
                // its cached preview frame from the project folder.
                Config.blankBgFile.absolutePath
            } else {
                AppHelper.helper.getCacheFile(projectId, pod.preview).absolutePath
            }
            items.add(PodItem(type = 0, podIndex = index, index = index, path = path, duration = pod.duration(), color = pod.bgColor))
            val isLast = index == podList.lastIndex
            // isStartTransition is true for every transition cell except the one after the last
            // pod, matching the two branches of setPodTransition.
            val transition = if (isLast) pod.endTrans else podList[index + 1].startTrans
            val transitionPod = if (isLast) index else index + 1
            items.add(
                PodItem(
                    type = -1, podIndex = transitionPod, index = transitionPod,
                    resId = if (transition == Transition.NONE) R.drawable.ic_transition_add else R.drawable.ic_transition_set,
                    transitionIndex = -1, isStartTransition = !isLast
                )
            )
        }
        return items
    }

    /**
     * Sums the durations of the pods before podIndex. An index past the end gives totalDuration,
     * and 0 or a negative index gives 0. Example: durations 3, 2, 4 and podIndex 2 give 5.
     */
    fun startTimeOf(podIndex: Int): Float {
        var start = 0f
        for (i in 0 until podIndex.coerceAtMost(podList.size)) start += podList[i].duration()
        return start
    }

    /**
     * Returns the first pod whose end lies after time, so a time exactly on a boundary belongs to
     * the next pod. Example: durations 3 and 2 with time 3 give 1. Times at or past the end give
     * the last index, and an empty list gives 0.
     */
    private fun podIndexAt(time: Float): Int {
        var end = 0f
        podList.forEachIndexed { index, pod ->
            end += pod.duration()
            if (time < end) return index
        }
        return (podList.size - 1).coerceAtLeast(0)
    }

    // ---- selection, time and preview

    /**
     * Selects a pod after re-reading the stored pods (callers change them just before), and moves
     * the playhead to the pod's start.
     */
    fun setCurrentPodIndex(index: Int, updateTimeline: Boolean = false) {
        // The refresh comes first, so the clamp below uses the pod count after the caller's
        // change, such as a delete.
        refreshProject()
        currentPodIndex = index.coerceIn(0, (podList.size - 1).coerceAtLeast(0))
        setPlayhead(startTimeOf(currentPodIndex))
        currentPodIndexLiveData.update(currentPodIndex)
        publishPodAction.publishPod()
        // The refresh already rebuilt timelineItems; updateTimeline re-sends them to observers.
        if (updateTimeline) timelineLiveData.update(timelineItems)
    }

    /**
     * coerceAtLeast keeps the range valid when totalDuration is 0. A reversed range would make
     * coerceIn throw.
     */
    private fun setPlayhead(time: Float) {
        playheadTime = time.coerceIn(0f, totalDuration.coerceAtLeast(0f))
        playheadTimeLiveData.update(playheadTime)
    }

    /**
     * Moves the playhead. With [isUserSeek] the selected pod follows the playhead and the preview
     * shows the exact frame; without it (while dragging) a fast seek is enough.
     */
    fun seekTo(time: Float, isUserSeek: Boolean) {
        // Clamped first, so the pod lookup below uses the clamped time and never looks past the
        // end.
        setPlayhead(time)
        if (isUserSeek) {
            val index = podIndexAt(playheadTime)
            if (index != currentPodIndex) {
                currentPodIndex = index
                currentPodIndexLiveData.update(index)
                publishPodAction.publishPod()
            }
        }
        // While the state is PLAY, no redraw is requested. Otherwise a user seek posts the pod
        // event and a drag posts the undo event.
        if (playState != VideoPrieviewView.PLAY) {
            if (isUserSeek) loadingController.postPodEvent() else loadingController.postUndoEvent()
        }
    }

    /** Seeks to a time counted from the current pod's start. */
    fun seekBy(offset: Float) {
        // Example: a current pod starting at 5 s with offset 1.5 moves the playhead to 6.5 s,
        // after clamping. The selected pod never changes here, because isUserSeek is false.
        seekTo(startTimeOfCurrentPod + offset, false)
    }

    /** Plays a part of the current pod in a loop; times are counted from the pod's start. */
    fun setPreviewRange(start: Float, end: Float) {
        // Example: a pod starting at 4 s with start 1 and end 2.5 gives an absolute loop from 5 to
        // 6.5 s. No clamping is done here.
        val podStart = startTimeOfCurrentPod
        previewStartTime = podStart + start
        previewEndTime = podStart + end
        canPlayPartial = true
        setPreviewing(true)
        loadingController.postTransitionEvent()
    }

    /** Leaves the partial preview and shows the frame at the playhead again. */
    fun stopPreview() {
        canPlayPartial = false
        setPreviewing(false)
        loadingController.eventManager.post(EditorEventHub.EditorEvent.SaveEvent)
        loadingController.postAudioEvent()
        loadingController.postPodEvent()
    }

    fun setPreviewing(previewing: Boolean) {
        isPreviewing = previewing
        previewingLiveData.update(previewing)
    }

    /** The play callbacks report from the play thread, so this may run off the main thread. */
    fun setPlayState(state: Int) {
        // Off the main thread, update uses postValue, so playState changes at once but observers
        // see the new state later.
        playState = state
        playStateLiveData.update(state)
    }

    /** Asks the editor screen to pause a running preview. */
    fun pausePlay() {
        loadingController.postSceneEvent()
    }

    fun cancelCoroutines() {
        // Cancels the running jobs of viewModelScope but keeps the scope itself usable, so later
        // launches still work.
        viewModelScope.coroutineContext.cancelChildren()
    }

    /** Closes the engine's project; leaving the editor (isNew) also ends the undo history. */
    fun closeProject(isNew: Boolean) {
        // Only the engine's project is closed; the stored project and the lists held here stay as
        // they are.
        ProjectDataManager.closeProject()
        projectOpen = false
        if (isNew) projectRepository.flushProjectHistory()
    }

    // ---- mode

    fun setEditMode(mode: EditMode) {
        editMode = mode
        editModeLiveData.update(mode)
    }

    /**
     * Opens a layer tool. The layers panel's Edit (a layer is selected) opens it on the selected
     * layer, which stays selected; its new-layer row (nothing selected) starts a new text as an
     * editing text at the playhead.
     */
    fun enterEditMode(mode: EditMode) {
        // With a selection, the tool opens on it and nothing is committed; the return hands back
        // setEditMode's Unit.
        if (hasAnySelection()) return setEditMode(mode)
        // With nothing selected, commitEditing stores nothing: it clears the three editing
        // LiveData and re-reads the project.
        commitEditing()
        // Only the text tool gets a new note; other modes only change the mode. The new text
        // starts at the playhead and takes its layer from getNewNoteIndex. It is sized from
        // measureTextBounds unless that returns null. It is not stored until committed, so
        // editingTextId stays null.
        if (mode == EditMode.LAYER_TEXT) {
            setEditingText(
                ProjectText(
                    contentText = application.getString(R.string.text),
                    startTime = playheadTime,
                    layer = projectRepository.getNewNoteIndex(projectId)
                ).also { text -> measureTextBounds(text)?.let { text.width = it.width(); text.height = it.height() } }
            )
        }
        setEditMode(mode)
    }

    // ---- undo and redo

    fun undo2() = undoRedo { projectRepository.undo(projectId) }

    fun redo2() = undoRedo { projectRepository.redo(projectId) }

    /**
     * The step runs inside a coroutine on the main dispatcher. Afterwards the same pod index is
     * reselected with a refresh, which re-reads the restored project and clamps the index if the
     * step removed pods. DoneEvent follows 600 ms after the indicator hides.
     */
    private fun undoRedo(step: () -> Unit) {
        viewModelScope.launch {
            eventChannel.post(EditorEvent.ProcessingEvent)
            loadingController.show()
            step()
            setCurrentPodIndex(currentPodIndex, true)
            loadingController.postUndoEvent()
            loadingController.hide()
            delay(600)
            eventChannel.post(EditorEvent.DoneEvent)
        }
    }

    // ---- pods

    fun addFocusPodBefore() {
        // Runs the file-level extension imported under the Now alias; the alias keeps this call
        // from resolving to the member itself.
        viewModelScope.launch { addFocusPodBeforeNow() }
    }

    fun addFocusPodAfter() {
        viewModelScope.launch { addFocusPodAfterNow() }
    }

    /** Adds an engine source for the pod stored at [index] (a new pod is added blank). */
    fun addPodSource(index: Int) {
        // The refresh makes the pod stored at index visible. The code expects the engine to hold
        // one source fewer than podList: it adds a blank source as the last one, then moves it
        // into place. Example: four stored pods and index 1 move the source added at 3 to 1.
        // applyPodToEngine then sets its real path and settings.
        refreshProject()
        val pod = podList.getOrNull(index) ?: return
        ProjectDataManager.addKMSource(Config.blankBgFile.absolutePath)
        val last = podList.size - 1
        if (index != last) ProjectDataManager.moveKMSource(last, index)
        applyPodToEngine(index, pod)
    }

    fun dealDeleteFocusPod() {
        // Delegates to deleteFocusPod in a coroutine, because that function suspends on its
        // delays.
        viewModelScope.launch { deleteFocusPod() }
    }

    fun clearFocusPodContent() {
        viewModelScope.launch { clearPodContent() }
    }

    fun setPodPosition(pod: ProjectPod, x: Int, y: Int, scale: Float, rotate: Int) {
        // Refreshes after the write, so the lists and the current pod reflect the new position and
        // scale.
        viewModelScope.launch {
            setPodPositionNow(pod, x, y, scale, rotate)
            refreshProject()
        }
    }

    /** Sets the transition being edited: the current pod's start, or the last pod's end. */
    fun setPodTransition(transition: Transition) {
        // History is recorded before the pod changes, so undo returns to the old transition.
        val index = currentPodIndex
        val pod = podList.getOrNull(index) ?: return
        projectRepository.recordPodHistory(projectId)
        if (isStartTransitionMode) {
            pod.startTrans = transition
            // The engine's transition slot for a pod's start is the pod's index; the end of pod i
            // goes to slot i + 1. Example: with three pods, the last pod's end is slot 3.
            ProjectDataManager.setTransition(index, transition.id, 1)
        } else {
            pod.endTrans = transition
            ProjectDataManager.setTransition(index + 1, transition.id, 1)
        }
        projectRepository.updatePod(projectId, index, pod)
        // Any partial preview ends. The reselect re-sends the timeline, so the cell icon switches
        // between the add and set drawables.
        setPreviewing(false)
        setCurrentPodIndex(index, true)
        loadingController.postRedoEvent()
    }

    /**
     * Makes the stored file [fileName] (in the project's folder; empty for none) the current pod's
     * source, fitted into the output frame, in the database and in the engine.
     */
    fun setPodContent(fileName: String) {
        // Works on the pod object taken from podList and writes it back at the same index.
        val index = currentPodIndex
        val pod = podList.getOrNull(index) ?: return
        projectRepository.recordPodHistory(projectId)
        val file = AppHelper.helper.getCacheFile(projectId, fileName)
        // Images and the empty name get length 0. Anything else is measured, and a file the
        // retriever cannot read also gives 0.
        val videoLength = if (fileName.isEmpty() || isImageName(fileName)) 0f else mediaLength(file)
        pod.updateSource(projectId, fileName, videoLength, 1f, 0, 0, 0)
        // For a real file, fitPod replaces the scale and position passed above, unless the
        // preview's size cannot be read.
        if (fileName.isNotEmpty()) fitPod(pod)
        projectRepository.updatePod(projectId, index, pod)
        // Database first, then the engine, both at the same index, so the two stay in step.
        applyPodToEngine(index, pod)
        setCurrentPodIndex(index, true)
        loadingController.postPodEvent()
    }

    /** Copies a picked file into the project and makes it the current pod's source. */
    fun setPodContentUri(displayName: String, uri: Uri) {
        viewModelScope.launch {
            eventChannel.post(EditorEvent.ProcessingEvent)
            loadingController.show()
            // The copy is named with the current millisecond count and the picked name's
            // lower-cased extension, so photo.JPG ends in .jpg. A name without a dot leaves a
            // trailing dot.
            val name = "${System.currentTimeMillis()}.${displayName.substringAfterLast('.', "").lowercase(Locale.ROOT)}"
            val target = AppHelper.helper.getCacheFile(projectId, name)
            target.parentFile?.mkdirs()
            // A null stream leaves copied false and the pod unchanged, but the hide and the Done
            // event still follow.
            val copied = application.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
                true
            } ?: false
            if (copied) setPodContent(name)
            loadingController.hide()
            delay(600)
            eventChannel.post(EditorEvent.DoneEvent)
        }
    }

    /** The camera wrote its capture to the cache file named after the project and [extension]. */
    fun setPodContentCamera(extension: String) {
        // Example: project id p1 with extension mp4 gives p1_cache.mp4 inside Config.cacheDir.
        setPodContentAbsPath(File(Config.cacheDir, "${projectId}_cache.$extension").absolutePath)
    }

    fun setPodContentAbsPath(path: String) {
        viewModelScope.launch { setPodContentAbsPathNow(path) }
    }

    /** Whether the current pod is a video whose preview frame is not there yet. */
    fun checkVideoIsLoad(): Boolean {
        // No pod, no source, or an image source all count as loaded. Otherwise the answer is
        // whether the cached preview file is still missing.
        val pod = editingPod ?: return false
        if (pod.sourcePath.isEmpty() || isImageName(pod.sourcePath)) return false
        return !AppHelper.helper.getCacheFile(projectId, pod.preview).exists()
    }

    /**
     * Matches the lower-cased extension only, so photo.PNG counts as an image and a name without a
     * dot does not.
     */
    private fun isImageName(name: String) =
        name.substringAfterLast('.', "").lowercase(Locale.ROOT) in listOf("png", "jpg", "jpeg", "bmp", "gif")

    /**
     * The retriever is released in every case, and any failure, such as a missing or unreadable
     * file, yields 0. The duration key is in milliseconds, so 2500 becomes 2.5 seconds.
     */
    private fun mediaLength(file: File): Float = try {
        MediaMetadataRetriever().run {
            try {
                setDataSource(file.absolutePath)
                val ms = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toFloatOrNull() ?: 0f
                ms / 1000f
            } finally {
                release()
            }
        }
    } catch (e: Exception) {
        0f
    }

    /** Scales the pod's picture to fit the output frame and centres it, as a ratio change does. */
    private fun fitPod(pod: ProjectPod) {
        // Reads only the preview's dimensions, without decoding pixels. A preview that cannot be
        // read leaves the pod unchanged.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(AppHelper.helper.getCacheFile(projectId, pod.preview).absolutePath, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return
        val size = Config.PREVIEW_CONSTRAINT_SIZE
        // The frame's longer side gets the constraint size. If that size were 1000: ratio 1.6
        // gives 1000 by 625, ratio 0.5 gives 500 by 1000, and ratio 1 gives 1000 by 1000.
        val targetWidth = if (ratio > 1) size else (size * ratio).roundToInt()
        val targetHeight = if (ratio > 1) (size / ratio).roundToInt() else size
        val thumbRatio = options.outWidth / options.outHeight.toFloat()
        // A picture relatively wider than the frame fits its width and is centred vertically;
        // otherwise it fits its height and is centred horizontally. Example: frame 1000 by 625 and
        // picture 2000 by 1000 give scale 0.5, height 500 and positionY (625 - 500) / 2 = 62.5,
        // rounded to 63.
        if (thumbRatio >= ratio) {
            pod.scale = targetWidth / options.outWidth.toFloat()
            pod.positionX = 0
            pod.positionY = ((targetHeight - options.outHeight * pod.scale) / 2).roundToInt()
        } else {
            pod.scale = targetHeight / options.outHeight.toFloat()
            pod.positionX = ((targetWidth - options.outWidth * pod.scale) / 2).roundToInt()
            pod.positionY = 0
        }
    }

    /** Hands one pod to the engine source at [index], as loading the project does. */
    private fun applyPodToEngine(index: Int, pod: ProjectPod) {
        // Optional settings are sent only when the pod has them; unset values are not sent to the
        // engine.
        val path = if (pod.sourcePath.isEmpty()) {
            Config.blankBgFile.absolutePath
        } else {
            AppHelper.helper.getCacheFile(projectId, pod.sourcePath).absolutePath
        }
        ProjectDataManager.editKMSourcePath(index, path)
        pod.bgColor?.let {
            // bgColor is read as packed ARGB and sent as red, green, blue, then alpha. Example:
            // 0xFF336699 sends 0x33, 0x66, 0x99 and 0xFF. The mask also clears the sign bits that
            // shr copies in.
            ProjectDataManager.setVideoBgColor(index, (it shr 16) and 0xFF, (it shr 8) and 0xFF, it and 0xFF, (it shr 24) and 0xFF)
        }
        // Blur is scaled by ten and rounded, so 0.7 is sent as 7.
        pod.bgBlur?.let { ProjectDataManager.setAsBg(index, (it * 10f).roundToInt()) }
        pod.imageDuration?.let { ProjectDataManager.setSourceDuration(index, it) }
        pod.videoSpeed?.let { speed ->
            val start = AVSpeedNode().apply { location = 0f; this.speed = speed; isReverse = false }
            val end = AVSpeedNode().apply { location = pod.videoLength ?: 0f; this.speed = speed; isReverse = false }
            ProjectDataManager.setSpeedNodes(index, arrayListOf(start, end))
        }
        ProjectDataManager.setFilter(index, pod.filter.filterString, 1f, pod.filter.id)
        ProjectDataManager.setMirror(index, pod.flipHorizontal, pod.flipVertical)
        pod.videoVolumeScale?.let { ProjectDataManager.setVolumn(index, it) }
        val trimStart = pod.videoTrimStart
        val trimEnd = pod.videoTrimEnd
        // Trim is sent only when both ends are set.
        if (trimStart != null && trimEnd != null) ProjectDataManager.trimMSource(index, trimStart, trimEnd, 0)
        ProjectDataManager.setVideoLocation(index, pod.positionX, pod.positionY)
        ProjectDataManager.setVideoScale(index, pod.scale)
        ProjectDataManager.setRotate(index, pod.rotate)
        // Only the start transition is sent here; an end transition goes to the engine through
        // setPodTransition.
        ProjectDataManager.setTransition(index, pod.startTrans.id, 1)
    }

    private suspend fun deleteFocusPod() {
        eventChannel.offer(EditorEvent.ProcessingEvent)
        loadingController.show()
        projectRepository.recordPodHistory(projectId)
        // The engine source goes before the stored pod. The time range below is still read from
        // podList, which holds the deleted pod until the refresh in setCurrentPodIndex.
        ProjectDataManager.deleteKMSource(currentPodIndex)
        val focusPodIndex = currentPodIndex
        // The last pod hands focus to the one before it. Otherwise the index stays and, after the
        // delete, points at the next pod. Deleting the only pod gives -1, which setCurrentPodIndex
        // clamps to 0.
        val nextFocusPodIndex = when (focusPodIndex) {
            podList.size - 1 -> focusPodIndex - 1
            0 -> focusPodIndex
            else -> focusPodIndex
        }
        val startTime = startTimeOfCurrentPod
        val endTime = startTime + podList[currentPodIndex].duration()

        // Stickers, texts and audios that start inside the pod's range are deleted with it; one
        // starting exactly at its end stays. Example: for a pod from 3 to 5 s, a sticker at 3 is
        // deleted and one at 5 is kept.
        stickerList.forEach {
            if (it.startTime >= startTime && it.startTime < endTime) {
                projectRepository.deleteSticker(projectId, it.id)
            }
        }

        textList.forEach {
            if (it.startTime >= startTime && it.startTime < endTime) {
                projectRepository.deleteText(projectId, it.id)
            }
        }

        audioList.forEach {
            if (it.startTime >= startTime && it.startTime < endTime) {
                projectRepository.deleteAudio(projectId, it.id)
            }
        }

        projectRepository.deletePod(projectId, currentPodIndex)

        // Reselecting re-reads the project, so the lists and the timeline no longer include the
        // deleted pod and notes.
        setCurrentPodIndex(nextFocusPodIndex, true)
        // Here DoneEvent is sent before the 600 ms pause, and the indicator hides after the pause.
        eventChannel.offer(EditorEvent.DoneEvent)
        delay(600)
        loadingController.hide()
    }

    private suspend fun clearPodContent() {
        eventChannel.offer(EditorEvent.ProcessingEvent)
        loadingController.show()
        // The empty name makes setPodContent store a blank pod with length 0 and point the engine
        // at the blank background.
        setPodContent("")
        loadingController.hide()
        delay(600)
        eventChannel.offer(EditorEvent.DoneEvent)
    }

    // ---- notes: selection

    fun hasAnySelection(): Boolean = editingText != null || editingSticker != null || editingAudio != null

    /**
     * Property form of the function, for callers that read it as a value.
     */
    val hasAnySelection: Boolean get() = hasAnySelection()

    fun setEditingText(text: ProjectText?) {
        editingText = text
        // The id is kept only when a stored text already has it. A text built in memory therefore
        // gets a null id and is inserted on save rather than updated.
        editingTextId = text?.id?.takeIf { id -> textList.any { it.id == id } }
        textLiveData.update(text)
    }

    fun setEditingSticker(sticker: ProjectSticker?) {
        editingSticker = sticker
        // Same rule as for texts: an id counts only if stickerList already holds it.
        editingStickerId = sticker?.id?.takeIf { id -> stickerList.any { it.id == id } }
        stickerLiveData.update(sticker)
    }

    fun setEditingAudio(audio: ProjectAudio?) {
        editingAudio = audio
        audioLiveData.update(audio)
    }

    fun startEditingTextId(textId: String) {
        // The second argument is passed as null.
        viewModelScope.launch { startEditingTextIdNow(textId, null) }
    }

    fun startEditingStickerId(stickerId: String) {
        viewModelScope.launch { startEditingStickerIdNow(stickerId, null) }
    }

    /**
     * Saves the notes being edited (a new one is inserted, a stored one updated and shown again in
     * the engine) and clears the selection.
     */
    fun commitEditing() {
        // Writes happen before the selection is cleared, and the refresh comes last, so the lists
        // include the new or updated notes.
        editingText?.let { text ->
            if (editingTextId == null) projectRepository.insertText(projectId, text) else projectRepository.updateText(projectId, text)
            projectRepository.loadText(text, false)
        }
        editingSticker?.let { sticker ->
            if (editingStickerId == null) projectRepository.insertSticker(projectId, sticker) else projectRepository.updateSticker(projectId, sticker)
            projectRepository.loadSticker(projectId, sticker, false)
        }
        // An audio is only ever updated here, never inserted; insertRecording stores recordings
        // when they are made.
        editingAudio?.let { projectRepository.updateAudio(projectId, it) }
        setEditingText(null)
        setEditingSticker(null)
        setEditingAudio(null)
        refreshProject()
    }

    fun stopEditingNotes() {
        viewModelScope.launch { stopEditingNotesNow() }
    }

    fun stopEditingNotesAndSetVisible(top: Boolean, bottom: Boolean, left: Boolean, right: Boolean) {
        viewModelScope.launch { stopEditingNotesAndSetVisibleNow(top, bottom, left, right) }
    }

    fun nullAndHideEditingNotesAndPlay() {
        viewModelScope.launch { nullAndHideEditingNotesAndPlayNow() }
    }

    fun nullAndHideEditingNotesChangeTimeAndSeekToAccurate(hasAnySelection: Boolean, seekTime: Float) {
        viewModelScope.launch { nullAndHideEditingNotesChangeTimeAndSeekToAccurateNow(hasAnySelection, seekTime) }
    }

    fun moveNoteLayer(fromPosition: Int, toPosition: Int) {
        // Refreshes after the move, so the note lists come back in their new layer order.
        viewModelScope.launch {
            moveNoteLayerNow(fromPosition, toPosition)
            refreshProject()
        }
    }

    fun setTextTime(startTime: Float, text: ProjectText, duration: Float) {
        viewModelScope.launch { setTextTimeNow(startTime, text, duration) }
    }

    fun setStickerTime(startTime: Float, sticker: ProjectSticker, duration: Float) {
        viewModelScope.launch { setStickerTimeNow(startTime, sticker, duration) }
    }

    // ---- visibility of the layers

    fun setTextsVisible(visible: Boolean, showLoading: Boolean = false, refresh: Boolean = false) {
        // The engine is told first, then the flag LiveData, which rebuilds the layer list. refresh
        // asks the hub for a redraw, and showLoading wraps the whole call in the indicator. The
        // three setters below follow the same steps.
        if (showLoading) loadingController.show()
        textsVisible = visible
        ProjectDataManager.showAllText(visible)
        textLayerVisibleData.update(visible)
        if (refresh) loadingController.postPodEvent()
        if (showLoading) loadingController.hide()
    }

    fun setStickersVisible(visible: Boolean, showLoading: Boolean = false, refresh: Boolean = false) {
        if (showLoading) loadingController.show()
        stickersVisible = visible
        ProjectDataManager.showAllSticker(visible)
        stickerLayerVisibleData.update(visible)
        if (refresh) loadingController.postPodEvent()
        if (showLoading) loadingController.hide()
    }

    fun setPodsVisible(visible: Boolean, showLoading: Boolean = false, refresh: Boolean = false) {
        if (showLoading) loadingController.show()
        podsVisible = visible
        // Toggles the engine tracks of every audio with type 0.
        showAudios(0, visible)
        musicLayerVisibleData.update(visible)
        if (refresh) loadingController.postPodEvent()
        if (showLoading) loadingController.hide()
    }

    fun setAudiosVisible(visible: Boolean, showLoading: Boolean = false, refresh: Boolean = false) {
        if (showLoading) loadingController.show()
        audiosVisible = visible
        showAudios(1, visible)
        recordLayerVisibleData.update(visible)
        if (refresh) loadingController.postPodEvent()
        if (showLoading) loadingController.hide()
    }

    /** The engine's background music index is the audio's place in the project's audio list. */
    private fun showAudios(type: Int, visible: Boolean) {
        // Example: audios [type 0, type 1, type 0] with type 0 toggle engine indexes 0 and 2.
        audioList.forEachIndexed { index, audio ->
            if (audio.type == type) ProjectDataManager.showHideBgm(index, visible)
        }
    }

    // ---- texts

    fun endEditingText() {
        // Delegates to finishEditingText in a coroutine, because that function suspends on its
        // delay.
        viewModelScope.launch { finishEditingText() }
    }

    private suspend fun finishEditingText() {
        // With no text being edited, only the mode returns to LAYER.
        val text = editingText ?: run {
            setEditMode(EditMode.LAYER)
            return
        }
        eventChannel.offer(EditorEvent.ProcessingEvent)
        loadingController.show()
        // A new text (no stored id) is inserted, a stored one updated; it stays selected.
        if (editingTextId == null) projectRepository.insertText(projectId, text) else projectRepository.updateText(projectId, text)
        projectRepository.loadText(text, false)
        refreshProject()
        // Selected again after the refresh, so setEditingText finds the text in textList and
        // records its id. A later finish then updates it instead of inserting a copy.
        setEditingText(text)
        // A hidden text layer is shown again, so the saved text is visible.
        if (!textsVisible) setTextsVisible(true)
        // A user seek, so the pod under the text's start also becomes the selected pod.
        seekTo(text.startTime, true)
        loadingController.hide()
        delay(600)
        eventChannel.offer(EditorEvent.DoneEvent)
        setEditMode(EditMode.LAYER)
    }

    /**
     * Changes the editing text in place; nothing is stored or republished until a save.
     */
    fun setTextPos(x: Float, y: Float) {
        editingText?.let {
            it.positionX = x
            it.positionY = y
        }
    }

    /**
     * Only the non-null arguments change the text; a call with all nulls still republishes it.
     */
    fun setTextStyle(
        bgColor: Int? = null,
        bdColor: Int? = null,
        fgColor: Int? = null,
        bdWidth: Float? = null,
        opacity: Float? = null,
    ) {
        val text = editingText ?: return
        bgColor?.let { text.bgColor = it }
        bdColor?.let { text.borderColor = it }
        fgColor?.let { text.fgColor = it }
        bdWidth?.let { text.borderWidth = it }
        opacity?.let { text.opacity = it }
        textLiveData.update(text)
    }

    fun setTextStyleDefaults(bgColor: Int, borderColor: Int, borderWidth: Float, fgColor: Int, opacity: Float) {
        // The call is positional. setTextStyle takes background, border colour, foreground, border
        // width and opacity, and the arguments are passed in that order, although this function
        // declares them differently.
        setTextStyle(bgColor, borderColor, fgColor, borderWidth, opacity)
    }

    /** Gravity.START, CENTER or END. */
    fun setTextAlignment(alignment: Int) {
        // Changes only the editing text; it is stored when the text is saved.
        val text = editingText ?: return
        text.alignment = alignment
        textLiveData.update(text)
    }

    /** Size of the text's lines drawn in its font and size, or null for an empty text. */
    fun measureTextBounds(text: ProjectText): Rect? {
        if (text.contentText.isEmpty()) return null
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = text.textSize
            typeface = text.font.getTypeface(application)
        }
        // The width is the widest line, and the height is the font's ascent-to-descent height
        // times the line count. Example: lines of 120 and 80 px in a font 30 px high give 120 by
        // 60.
        val lines = text.contentText.split('\n')
        val width = lines.maxOf { paint.measureText(it) }
        val lineHeight = paint.fontMetrics.let { it.descent - it.ascent }
        return Rect(0, 0, width.roundToInt(), (lineHeight * lines.size).roundToInt())
    }

    fun deleteEditingText() {
        // A new text with no id has nothing stored, so it is only dropped.
        val text = editingText ?: return
        if (editingTextId != null) projectRepository.deleteText(projectId, text.id)
        setEditingText(null)
        refreshProject()
        setEditMode(EditMode.LAYER)
    }

    /** Drops the text being edited: a new one is discarded, a stored one deleted. */
    fun clearEditingText() = deleteEditingText()

    fun duplicateEditingText() {
        // The text is captured before launching, so a selection change during the launch does not
        // change what is copied.
        val text = editingText ?: return
        viewModelScope.launch {
            duplicateEditingTextInlined(text)
            refreshProject()
        }
    }

    private suspend fun duplicateEditingTextInlined(extractedText: ProjectText) {
        loadingController.show()
        // The repository makes the copy; the refresh after this brings it into textList.
        projectRepository.duplicateText(projectId, extractedText)
        loadingController.hide()
    }

    // ---- stickers

    /** A picked image or GIF becomes a new editing sticker at the playhead, stored on commit. */
    fun addStickerImage(path: String) {
        // A missing source does nothing. The copy is named with the millisecond count and the
        // lower-cased extension, and overwrites a file of the same name.
        val source = File(path)
        if (!source.exists()) return
        val name = "${System.currentTimeMillis()}.${source.extension.lowercase(Locale.ROOT)}"
        val target = AppHelper.helper.getCacheFile(projectId, name)
        target.parentFile?.mkdirs()
        source.copyTo(target, true)
        // Only the picture's size is read. A file that BitmapFactory cannot decode reports -1,
        // which is clamped to 0.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(target.absolutePath, options)
        // Stores any pending note before the new sticker takes the selection.
        commitEditing()
        setEditingSticker(
            ProjectSticker(
                sourcePath = name,
                width = options.outWidth.coerceAtLeast(0),
                height = options.outHeight.coerceAtLeast(0),
                startTime = playheadTime,
                layer = projectRepository.getNewNoteIndex(projectId)
            )
        )
        setEditMode(EditMode.LAYER_STICKER)
    }

    /** A downloaded GIPHY sticker file. */
    fun createSticker(path: String) = addStickerImage(path)

    /**
     * Changes the editing sticker in place; it is stored when the sticker is saved.
     */
    fun setStickerPos(x: Float, y: Float) {
        editingSticker?.let {
            it.positionX = x
            it.positionY = y
        }
    }

    /**
     * The rotation is rounded to a whole number, so 44.6 becomes 45.
     */
    fun setStickerWH(x: Float, y: Float, width: Int, height: Int, rotate: Float) {
        editingSticker?.let {
            it.positionX = x
            it.positionY = y
            it.width = width
            it.height = height
            it.rotate = rotate.roundToInt()
        }
    }

    fun endEditingSticker() {
        // Delegates to finishEditingSticker in a coroutine, because that function suspends on its
        // delays.
        viewModelScope.launch { finishEditingSticker() }
    }

    private suspend fun finishEditingSticker() {
        val sticker = editingSticker ?: run {
            setEditMode(ModeFunction.Companion.EditMode.LAYER)
            return
        }
        eventChannel.offer(EditorEvent.ProcessingEvent)
        loadingController.show()
        // Unlike finishEditingText, this waits 600 ms before saving as well as after.
        delay(600)
        // A null id means a new sticker, which is inserted. An existing one is updated. Either
        // way it is then loaded.
        if (editingStickerId == null) {
            projectRepository.insertSticker(projectId, sticker)
        } else {
            projectRepository.updateSticker(projectId, sticker)
        }
        projectRepository.loadSticker(projectId, sticker, false)
        // Now stored, the sticker stays selected under its id.
        refreshProject()
        setEditingSticker(sticker)
        if (stickersVisible.not()) {
            // A hidden sticker layer is shown again without loading or redraw, so the saved
            // sticker is visible.
            setStickersVisible(true, false, false)
        }
        val startTime = sticker.startTime
        seekTo(startTime, true)
        loadingController.hide()
        delay(600)
        eventChannel.offer(EditorEvent.DoneEvent)
        setEditMode(ModeFunction.Companion.EditMode.LAYER)
    }

    fun deleteEditingSticker() {
        // A new sticker with no id has nothing stored, so it is only dropped.
        val sticker = editingSticker ?: return
        if (editingStickerId != null) projectRepository.deleteSticker(projectId, sticker.id)
        setEditingSticker(null)
        refreshProject()
        setEditMode(EditMode.LAYER)
    }

    fun duplicateEditingSticker() {
        // The sticker is captured before launching; the refresh after the copy brings the
        // duplicate into stickerList.
        val sticker = editingSticker ?: return
        viewModelScope.launch {
            duplicateEditingStickerInlined(sticker)
            refreshProject()
        }
    }

    private suspend fun duplicateEditingStickerInlined(extractedSticker: ProjectSticker) {
        loadingController.show()
        projectRepository.duplicateSticker(projectId, extractedSticker)
        loadingController.hide()
    }

    // ---- audios

    fun deleteEditingAudio() {
        // Deleted by id with no check against audioList.
        val audio = editingAudio ?: return
        projectRepository.deleteAudio(projectId, audio.id)
        setEditingAudio(null)
        refreshProject()
        setEditMode(EditMode.LAYER)
    }

    /**
     * The passed audio is stored first and then becomes the editing audio, before the lists are
     * re-read.
     */
    fun updateAudio(audio: ProjectAudio) {
        viewModelScope.launch {
            eventChannel.post(EditorEvent.ProcessingEvent)
            loadingController.show()
            projectRepository.updateAudio(projectId, audio)
            setEditingAudio(audio)
            refreshProject()
            loadingController.hide()
            delay(600)
            eventChannel.post(EditorEvent.DoneEvent)
        }
    }

    /**
     * Adds a voice recording (audio type 1) made into [path] from [recordStart], cut at the end
     * of the video.
     */
    fun insertRecording(path: String, recordStart: Float, recordLength: Float) {
        // Example: a 10 s video with start 8 and length 5 stores 2 s. A start at or past the end
        // gives 0 or less, and nothing is stored.
        val length = recordLength.coerceAtMost(totalDuration - recordStart)
        if (length <= 0f) return
        // Only the file name goes into the audio; the full path is given to insertAudio
        // separately.
        val audio = ProjectAudio(type = 1, sourcePath = File(path).name, startTime = recordStart, audioLength = length)
        projectRepository.insertAudio(projectId, audio, path)
        refreshProject()
        // Recordings are type 1, so their layer is made visible at once.
        setAudiosVisible(true)
    }

    // ---- leaving edits

    fun endEditingLayer() {
        // Delegates to finishEditingLayer in a coroutine, because that function suspends on its
        // delays.
        viewModelScope.launch { finishEditingLayer() }
    }

    private suspend fun finishEditingLayer() {
        loadingController.show()
        // With nothing selected, the indicator hides and only the mode goes back to NONE.
        if (hasAnySelection().not()) {
            loadingController.hide()
            setEditMode(ModeFunction.Companion.EditMode.NONE)
            return
        }
        eventChannel.offer(EditorEvent.ProcessingEvent)
        delay(600)
        // Stores the selected text, sticker or audio and clears the selection before leaving.
        commitEditing()
        loadingController.hide()
        delay(600)
        eventChannel.offer(EditorEvent.DoneEvent)
        setEditMode(ModeFunction.Companion.EditMode.NONE)
    }

    /**
     * setValue is used only on the main thread, otherwise postValue. A posted value arrives later,
     * and several quick posts deliver only the last one.
     */
    private fun <T> MutableLiveData<T>.update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
    }
}
