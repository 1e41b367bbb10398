/*
 * Keeps projects in step across three stores: rows behind ProjectDao, a folder per project under
 * Config.projectsDir, and the editing engine reached through the static ProjectDataManager. Most
 * edit methods read the project fresh from the DAO, change one list (pods, audio, texts, stickers,
 * comments), and save it with a new modifyDate. Where the engine already holds the project, they
 * mirror the change there by list position or by the note index found through getNoteIndex.
 * loadProject rebuilds the whole engine state from a saved project, and undo and redo also end by
 * calling it. Undo and redo keep whole-project snapshots in two in-memory stacks and publish their
 * availability through two LiveData flags.
 */
package com.briribex.android.velderex.model.project

import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.dialog.AppHelper
import app.project.data.ProjectDao
import app.ui.util.getTypeface
import app.ui.util.notEmpty
import org.apache.commons.io.FilenameUtils
import analytics2.AnalyticsEvents
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.utils.FileUtils
import com.briribex.videosdk.edit.manager.AVSpeedNode
import com.briribex.videosdk.edit.manager.KText
import com.briribex.videosdk.edit.manager.Sticker
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import java.io.File
import kotlin.math.roundToInt

/**
 * Single source of project logic and data (db, file).
 */
@Keep
class WovProjectRepository(
    val context: Context,
    private val projectDao: ProjectDao
) {

    /**
     * Root folder in which each project has a subfolder named by its id; pod, audio and sticker
     * sourcePath values are resolved relative to that subfolder.
     */
    private val projectsFolder = Config.projectsDir
    /**
     * Media path given to every engine source slot when it is created, and kept for pods whose
     * sourcePath is empty.
     */
    private val defaultBlankFile = Config.blankBgFile
    val allWovProjectsLiveData = projectDao.getAllProjectsLiveData()
    /**
     * Emits the most recently modified project each time the project list changes, read again from
     * the DAO by its id; emits null when there are no projects.
     */
    var lastProjectLiveData = Transformations.map(allWovProjectsLiveData) { allProjects ->
        val latestProject = allProjects.maxByOrNull { it.modifyDate }
        latestProject?.let {
            projectDao.getProject(it.id)
        }
    }
    /**
     * Undo stack of whole-project snapshots, with the newest entry last. It is held in memory
     * only, so it lasts as long as this repository instance.
     */
    private val historyUndo = mutableListOf<WovProject>()
    /**
     * Redo stack, filled by undo and emptied by the next recordPodHistory call.
     */
    private val historyRedo = mutableListOf<WovProject>()

    /**
     * Flags for the undo and redo controls; they are written with value, which LiveData requires
     * to happen on the main thread.
     */
    val canUndoLiveData = MutableLiveData(false)
    val canRedoLiveData = MutableLiveData(false)

    /**
     * Removes the project's folder with all its media first, then its database row; a folder that
     * fails to delete does not stop the row delete.
     */
    fun deleteProject(pID: String) {
        File(projectsFolder, pID).deleteRecursively()
        projectDao.deleteByProjectId(pID)
    }

    /**
     * Create empty project folder and insert to db, return the id of created project.
     */
    fun createProject(pods: ArrayList<ProjectPod>): String {
        // One timestamp serves as both the create date and the modify date.
        val now = System.currentTimeMillis()
        val defaultName =
            generateNewProjectName(
                context.getString(R.string.untitled_project)
            )
        // The id is not passed in, so it is whatever WovProject assigns by default, and that same
        // id names the folder created below.
        val project = WovProject(
            name = defaultName,
            createDate = now,
            modifyDate = now,
            coverImgName = "",
            ratio = 1f,
            podList = pods
        )
        val pID = project.id

        FileUtils.prepareFolders(context)

        val projectFolder = File(projectsFolder, pID)
        // Clears any entry already at this path; mkdirs on the parent then makes sure
        // projectsFolder exists before mkdir creates the project folder.
        if (projectFolder.exists()) {
            projectFolder.delete()
        }
        projectFolder.parentFile?.mkdirs()
        projectFolder.mkdir()

        // The row is inserted only after the folder is set up, so a project seen through
        // allWovProjectsLiveData already has its folder.
        projectDao.insert(project)
        return pID
    }

    /**
     * Copies a project as a new row and a new folder. The fetched object itself gets a new id, a
     * unique "<name>_copy" name and a fresh modifyDate before the insert; createDate and all lists
     * stay as they were. A missing project returns without doing anything.
     */
    fun duplicateProject(pID: String) {
        val oriProject = projectDao.getProject(pID) ?: return

        oriProject.apply {
            id = AppHelper.helper.generateRequestId()
            name = generateNewProjectName("${name}_copy")
            modifyDate = System.currentTimeMillis()
        }
        projectDao.insert(oriProject)

        val oriProjectFolder = File(projectsFolder, pID)
        val newProjectFolder = File(projectsFolder, oriProject.id)
        // Copies every file into the new folder, overwriting any that exist there. A file that
        // fails to copy is skipped and the copy goes on, so the duplicate can lack some media.
        oriProjectFolder.copyRecursively(newProjectFolder, true) { _, _ ->
            // skip this error and keep copying.
            OnErrorAction.SKIP
        }
    }

    /**
     * The project keeps its own id and lists; only its name can change, and no folder is created
     * here.
     */
    fun insertProject(wovProject: WovProject) {
        FileUtils.prepareFolders(context)
        // Makes the incoming name unique before the insert: an imported "Trip" becomes "Trip_1"
        // when "Trip" already exists.
        wovProject.name = generateNewProjectName(wovProject.name)
        projectDao.insert(wovProject)
    }

    /**
     * Adds the smallest free numeric suffix, and each try is built from desiredName rather than
     * from the previous try. With "A" and "A_1" taken, the loop tests "A", then "A_1", and returns
     * "A_2". Each try makes one DAO count query.
     */
    private fun generateNewProjectName(desiredName: String): String {
        var name = desiredName
        var suffix = 0
        while (isNameTaken(name)) {
            ++suffix
            name = "${desiredName}_$suffix"
        }
        return name
    }

    /**
     * True when at least one stored project has exactly this name, going by the count from the
     * DAO.
     */
    fun isNameTaken(name: String): Boolean {
        return 0 != projectDao.getProjectCountByName(name)
    }

    fun getProjectLiveData(pID: String): LiveData<WovProject?> {
        return projectDao.getProjectLiveData(pID)
    }

    fun getProject(pID: String): WovProject? {
        return projectDao.getProject(pID)
    }

    fun getProjectCount(): Int {
        return projectDao.getProjectCount()
    }

    /**
     * Pushes a snapshot of the project as it is currently saved. The snapshot is read from the DAO
     * and undo restores its pod list, so this must be called before a pod change is saved.
     */
    fun recordPodHistory(pID: String) {
        // When the user redefines the pods list, save the original pods list into the history list
        getProject(pID)?.let { historyUndo.add(it) }

        // If redefine before the user redo, clear all recall list.
        if (historyRedo.isNotEmpty()) {
            historyRedo.clear()
        }

        // No redo after a new change, enable undo button only
        canRedoLiveData.value = false
        canUndoLiveData.value = true
    }

    fun undo(projectId: String) {
        // Returns with no change when there is nothing to undo or the project is missing.
        val lastHistory = historyUndo.lastOrNull() ?: return
        val project = projectDao.getProject(projectId) ?: return

        // Save current video pods into history redo list
        historyRedo.add(project.copy())

        // undo current list to old one
        project.podList = lastHistory.podList
        // Only the pod list comes from the snapshot; all other fields stay as currently saved.
        // Saving also sets the cover again from the restored first pod.
        updateProjectWithCoverTimestamp(project)

        // Recall the old pods list from history undo, so removed it
        historyUndo.remove(lastHistory)

        canRedoLiveData.value = historyRedo.size > 0
        canUndoLiveData.value = historyUndo.size > 0
        // One step made many engine changes: the engine takes the restored project whole.
        loadProject(projectId)
    }

    fun redo(projectId: String) {
        // Works like undo in reverse: the current state goes onto the undo stack, and the pods of
        // the newest redo snapshot are applied and saved.
        val lastHistory = historyRedo.lastOrNull() ?: return
        val project = projectDao.getProject(projectId) ?: return

        // Save current video pods into history undo list
        historyUndo.add(project.copy())

        // redo current list to old one
        project.podList = lastHistory.podList
        updateProjectWithCoverTimestamp(project)

        // Recall the old pods list from history redo, so removed it
        historyRedo.remove(lastHistory)

        canRedoLiveData.value = historyRedo.size > 0
        canUndoLiveData.value = historyUndo.size > 0
        // One step made many engine changes: the engine takes the restored project whole.
        loadProject(projectId)
    }

    /**
     * Drops both stacks and disables both controls; after this call, undo cannot reach states
     * saved before it.
     */
    fun flushProjectHistory() {
        historyUndo.clear()
        historyRedo.clear()

        canRedoLiveData.value = false
        canUndoLiveData.value = false
    }

    /**
     * Returns the saved pod list, or a new empty list when the project does not exist.
     */
    fun getProjectPods(pID: String): ArrayList<ProjectPod> {
        val project = projectDao.getProject(pID)
        return project?.podList ?: arrayListOf()
    }

    /**
     * Save edited pod list back to project
     */
    fun updateProjectPods(projectId: String, pods: ArrayList<ProjectPod>) {
        // When the project is missing, the pods are not saved.
        val project = getProject(projectId) ?: return
        project.podList = pods
        // Move each pod's end transition to the start of the next pod
        project.podList.forEachIndexed { podIndex, pPod ->
            if (pPod.endTrans.notEmpty() && podIndex != project.podList.lastIndex) {
                // Example: pods A(endTrans=FADE) and B become A(endTrans=NONE) and
                // B(startTrans=FADE), overwriting B's own startTrans. The last pod keeps its
                // endTrans, which loadProject applies after the final pod.
                project.podList[podIndex + 1].startTrans = pPod.endTrans
                project.podList[podIndex].endTrans = Transition.NONE
            }
        }
        // Requires a non-empty pod list, because the cover is taken from the first pod.
        updateProjectWithCoverTimestamp(project)
    }

    /**
     * Configure the output format size from the given aspect ratio.
     */
    fun applyRatioToProjectDataManager(ratio: Float) {
        // The longer side is pinned to Config.PREVIEW_CONSTRAINT_SIZE, called S here, and the
        // other side is scaled by ratio (width/height). Ratio 2 gives S x S/2 and ratio 0.5 gives
        // S/2 x S. Ratio 1 takes the else branch and gives S x S. Each scaled side is rounded to
        // the nearest int.
        val outputWidth: Int
        val outputHeight: Int
        if (ratio > 1f) {
            outputWidth = Config.PREVIEW_CONSTRAINT_SIZE
            outputHeight = (Config.PREVIEW_CONSTRAINT_SIZE / ratio).roundToInt()
        } else {
            outputWidth = (Config.PREVIEW_CONSTRAINT_SIZE * ratio).roundToInt()
            outputHeight = Config.PREVIEW_CONSTRAINT_SIZE
        }

        // Only width and height depend on the ratio; every other format argument is fixed.
        ProjectDataManager.configOutputFormat(
            "H264",
            outputWidth,
            outputHeight,
            8000,
            30,
            "AAC",
            44100,
            "Stereo",
            64
        )
    }

    /**
     * 1. make engine link to db data (file path, timeline order, and more)
     * 2. set output format based on ratio
     */
    fun loadProject(pID: String): WovProject? {
        // Returns null and leaves the engine untouched when the project is not in the DAO.
        val project = projectDao.getProject(pID) ?: return null

        FileUtils.prepareFolders(context)

        // init SDK
        ProjectDataManager.createProject(project.name)

        // files
        val defaultMediaPath = defaultBlankFile.absolutePath
        // The output size is set from the saved ratio before any source is added.
        applyRatioToProjectDataManager(project.ratio)

        // Each pod becomes the engine source at its own index, so engine indexes match podList
        // positions, and every per-pod setter below is addressed by that index.
        project.podList.forEachIndexed { index, pod ->
            val path = if (pod.sourcePath.isEmpty()) {
                defaultMediaPath
            } else {
                File(projectsFolder, "$pID/${pod.sourcePath}").absolutePath
            }

            // The slot is added with the blank media path and then pointed at the pod's real file;
            // a pod with an empty sourcePath keeps the blank one.
            ProjectDataManager.addKMSource(defaultMediaPath)
            ProjectDataManager.editKMSourcePath(index, path)
            // bgColor is a packed ARGB int, so 0x80FF0000 splits into alpha 128, red 255, green 0
            // and blue 0. Masking with 0xFF keeps each channel in 0..255 even though shr copies
            // the sign bit.
            pod.bgColor?.run {
                val alpha = (this shr 24) and 0xFF
                val red = (this shr 16) and 0xFF
                val green = (this shr 8) and 0xFF
                val blue = this and 0xFF
                ProjectDataManager.setVideoBgColor(index, red, green, blue, alpha)
            }
            pod.bgBlur?.run {
                // Blur is stored scaled down by ten: a bgBlur of 0.5 is passed as 5.
                ProjectDataManager.setAsBg(index, (toFloat() * 10f).roundToInt())
            }
            pod.imageDuration?.run {
                ProjectDataManager.setSourceDuration(index, toFloat())
            }
            // A single speed is set for the whole clip: two nodes with the same speed, one at
            // location 0 and one at videoLength (0 when unknown), neither reversed.
            pod.videoSpeed?.run {
                val speedNode1 = AVSpeedNode().apply {
                    location = 0f
                    speed = toFloat()
                    isReverse = false
                }
                val speedNode2 = AVSpeedNode().apply {
                    location = pod.videoLength ?: 0f
                    speed = toFloat()
                    isReverse = false
                }
                ProjectDataManager.setSpeedNodes(index, arrayListOf(speedNode1, speedNode2))
            }
            ProjectDataManager.setFilter(index, pod.filter.filterString, 1f, pod.filter.id)
            ProjectDataManager.setMirror(index, pod.flipHorizontal, pod.flipVertical)
            pod.videoVolumeScale?.run {
                ProjectDataManager.setVolumn(index, toFloat())
            }
            // The trim is applied only when both start and end are set; either one alone is
            // ignored.
            pod.videoTrimStart?.run {
                val trimStart = toFloat()
                pod.videoTrimEnd?.run {
                    ProjectDataManager.trimMSource(index, trimStart, toFloat(), 0)
                }
            }
            ProjectDataManager.setVideoLocation(index, pod.positionX, pod.positionY)
            ProjectDataManager.setVideoScale(index, pod.scale)
            ProjectDataManager.setRotate(index, pod.rotate)
            // Every pod's startTrans is set at its own index. The last pod's endTrans is set at
            // index size, one past the final pod.
            ProjectDataManager.setTransition(index, pod.startTrans.id, 1)
            if (index == project.podList.size - 1 && pod.endTrans.notEmpty()) {
                ProjectDataManager.setTransition(index + 1, pod.endTrans.id, 1)
            }
        }
        // Background tracks are added in list order, so the engine bgm index matches the audioList
        // position; insertAudio, deleteAudio and updateAudio rely on this.
        project.audioList.forEachIndexed { index, audio ->
            val path = File(projectsFolder, "$pID/${audio.sourcePath}").absolutePath
            ProjectDataManager.addBgm(path)
            ProjectDataManager.trimBgmMusic(
                index,
                audio.startTime,
                audio.trimStart,
                audio.trimEnd
            )
            if (audio.fadeIn || audio.fadeOut) {
                val hopeFadeDuration = 2f
                // The fade is 2 unless the trimmed length is 4 or less, in which case it is half
                // that length, so fade-in and fade-out never overlap. With trimStart 1 and trimEnd
                // 4 the length is 3 and the fade is 1.5.
                val fadeDuration =
                    if ((audio.trimEnd - audio.trimStart) > hopeFadeDuration * 2f) {
                        hopeFadeDuration
                    } else {
                        (audio.trimEnd - audio.trimStart) / 2f
                    }
                ProjectDataManager.fadeBgmMusic(
                    index,
                    if (audio.fadeIn) fadeDuration else 0f,
                    if (audio.fadeOut) fadeDuration else 0f
                )
            }
            // Volume is sent only when it differs from 1, unlike applyAudio, which always sends
            // it.
            if (audio.volumeScale != 1f) {
                ProjectDataManager.setBgmVolumn(index, audio.volumeScale)
            }
        }

        // Load all stickers and texts to ProjectDataManager, for future use (editing...)
        val maxIndex = project.textList.size + project.stickerList.size
        // Notes are added by layer from 0 upward, with the text before the sticker within a layer,
        // so the engine note order follows layer order. Layers are expected to run from 0 to
        // count-1 without gaps, as getNewNoteIndex and the layer shifts in deleteText and
        // deleteSticker keep them. For each layer, only the first text and the first sticker with
        // that layer are added.
        for (i in 0 until maxIndex) {
            project.textList.firstOrNull { it.layer == i }?.let { text ->
                val kText = getKTextFromProjectText(text)
                ProjectDataManager.addKText(kText)
            }
            project.stickerList.firstOrNull { it.layer == i }?.let { sticker ->
                val stickerBean = getStickerFromProjectSticker(pID, sticker)
                ProjectDataManager.addSticker(stickerBean)
            }
        }

        // All notes are made visible after the load, whereas insertText and insertSticker hide a
        // note they have just added.
        ProjectDataManager.showAllSticker(true)
        ProjectDataManager.showAllText(true)

        return project
    }

    fun deleteComment(projectId: String, index: Int) {
        val project = getProject(projectId) ?: return
        // removeAt throws IndexOutOfBoundsException for an index outside the list.
        project.commentList.removeAt(index)
        updateProjectWithTimestamp(project)
    }

    fun updateComment(projectId: String, index: Int, comment: ProjectComment) {
        val project = getProject(projectId) ?: return
        project.commentList[index] = comment
        updateProjectWithTimestamp(project)
    }

    fun insertComment(projectId: String, comment: ProjectComment) {
        val project = getProject(projectId) ?: return
        project.commentList.add(comment)
        // Keeps the list sorted by time after each insert; sortWith is stable, so comments with
        // equal times keep their insertion order.
        if (project.commentList.size > 1) {
            project.commentList.sortWith(ProjectCommentTimeComparator())
        }
        updateProjectWithTimestamp(project)
    }

    fun insertText(projectId: String, text: ProjectText) {
        val project = getProject(projectId) ?: return
        project.textList.add(text)
        // Logged with null as the previous value, marking an addition.
        AnalyticsEvents.logTextChange(null, text)
        updateProjectWithTimestamp(project)

        val kText = getKTextFromProjectText(text)
        ProjectDataManager.addKText(kText)
        // The new text is added to the engine and then hidden by its note index; loadText with
        // load set to true shows it.
        getNoteIndex(kText.mId)?.run {
            ProjectDataManager.showStickText(this, false)
        }
    }

    fun insertSticker(projectId: String, pSticker: ProjectSticker) {
        val project = getProject(projectId) ?: return
        project.stickerList.add(pSticker)
        AnalyticsEvents.logStickerChange(null, pSticker)
        updateProjectWithTimestamp(project)

        val sticker = getStickerFromProjectSticker(projectId, pSticker)
        ProjectDataManager.addSticker(sticker)
        getNoteIndex(sticker.mId)?.run {
            ProjectDataManager.showStickText(this, false)
        }
    }

    fun updateText(projectId: String, text: ProjectText) {
        val project = getProject(projectId) ?: return
        // Matches by id; an unknown id leaves the project unchanged and logs nothing.
        val index = project.textList.indexOfFirst {
            it.id == text.id
        }
        if (index == -1) {
            return
        }
        // The old version is logged together with the new one before it is replaced. The engine is
        // not touched here; loadText pushes the edit to the engine.
        AnalyticsEvents.logTextChange(
            project.textList.first { it.id == text.id },
            text
        )
        project.textList[index] = text
        updateProjectWithTimestamp(project)
    }

    fun updateSticker(projectId: String, pSticker: ProjectSticker) {
        val project = getProject(projectId) ?: return
        val index = project.stickerList.indexOfFirst { sticker ->
            sticker.id == pSticker.id
        }
        if (index == -1) {
            return
        }
        AnalyticsEvents.logStickerChange(
            project.stickerList.first { it.id == pSticker.id },
            pSticker
        )
        // The saved sticker is replaced in place; loadSticker is what updates the engine's copy.
        project.stickerList[index] = pSticker
        updateProjectWithTimestamp(project)
    }

    fun getNewNoteIndex(projectId: String): Int {
        val project = getProject(projectId) ?: return 0
        // Total number of notes, which is the next free layer while layers run from 0 without
        // gaps; 0 for a missing project.
        return (project.stickerList.size + project.textList.size)
    }

    fun deletePod(projectId: String, index: Int) {
        val project = getProject(projectId) ?: return
        // Only the saved project changes here; the engine is not updated.
        project.podList.removeAt(index)
        updateProjectWithCoverTimestamp(project)
    }

    fun insertPod(projectId: String, index: Int, pod: ProjectPod) {
        val project = getProject(projectId) ?: return
        // Inserting at index shifts later pods up by one, and the loop below then moves any inner
        // endTrans forward, as in updateProjectPods.
        project.podList.add(index, pod)
        // Move each pod's end transition to the start of the next pod
        project.podList.forEachIndexed { podIndex, pPod ->
            if (pPod.endTrans.notEmpty() && podIndex != project.podList.lastIndex) {
                project.podList[podIndex + 1].startTrans = pPod.endTrans
                project.podList[podIndex].endTrans = Transition.NONE
            }
        }
        updateProjectWithCoverTimestamp(project)
    }

    fun updatePod(projectId: String, index: Int, pod: ProjectPod) {
        val project = getProject(projectId) ?: return
        // Replaces the pod without moving any endTrans, so a pod that is not last is saved with
        // its endTrans as given.
        project.podList[index] = pod
        updateProjectWithCoverTimestamp(project)
    }

    fun getNoteIndex(id: String): Int? {
        // Searches the engine's annotations, preferring a KText with this id and then a Sticker,
        // and the engine turns the object found into its note index. Returns null when neither
        // exists, so callers skip their engine step.
        val kmProject = ProjectDataManager.getKMProject()
        val kWidget = kmProject.annotations.firstOrNull { a ->
            a is KText && a.mId == id
        } ?: kmProject.annotations.firstOrNull { a -> a is Sticker && a.mId == id }
        return if (kWidget == null) {
            null
        } else {
            ProjectDataManager.getInddexByNote(kWidget)
        }
    }

    private fun updateProjectWithCoverTimestamp(project: WovProject) {
        // first() throws NoSuchElementException on an empty pod list, so this may be called only
        // while the project has pods. The cover is the first pod's preview name, saved together
        // with a new modifyDate.
        val firstPod = project.podList.first()
        project.coverImgName = if (firstPod.preview.isNotEmpty()) {
            firstPod.preview
        } else {
            ""
        }
        project.modifyDate = System.currentTimeMillis()
        projectDao.update(project)
    }

    /**
     * Save the project to db with an updated modified timestamp.
     */
    fun updateProjectWithTimestamp(wovProject: WovProject) {
        // modifyDate drives lastProjectLiveData, so any save here can change which project it
        // emits.
        wovProject.modifyDate = System.currentTimeMillis()
        projectDao.update(wovProject)
    }

    /**
     * Add the audio to the project and to the engine, trimmed as the audio says.
     */
    fun insertAudio(projectId: String, audio: ProjectAudio, path: String) {
        val project = getProject(projectId) ?: return

        project.audioList.add(audio)

        updateProjectWithTimestamp(project)

        // The new track is last in both the list and the engine, so its engine index is size - 1.
        // Only the trim is applied here; fades and volume go through applyAudio.
        val index = project.audioList.size - 1
        ProjectDataManager.addBgm(path)
        ProjectDataManager.trimBgmMusic(index, audio.startTime, audio.trimStart, audio.trimEnd)
    }

    /**
     * Remove the audio with the given id from the project and from the engine.
     */
    fun deleteAudio(projectId: String, id: String) {
        val project = getProject(projectId) ?: return

        // The index is found before the removal and reused for the engine, which keeps both lists
        // aligned.
        val index = project.audioList.indexOfFirst { it.id == id }
        project.audioList.removeAt(index)

        updateProjectWithTimestamp(project)
        ProjectDataManager.deleteBgm(index)
    }

    fun updateAudio(projectId: String, audio: ProjectAudio) {
        val project = getProject(projectId) ?: return

        // Replaces the saved audio at its position and applies it to the engine again at the same
        // index.
        val index = project.audioList.indexOfFirst { it.id == audio.id }
        project.audioList[index] = audio

        updateProjectWithTimestamp(project)
        applyAudio(index, audio)
    }

    /**
     * Hands every audio of the project being edited to the engine again (trim, fades, volume),
     * so the mix follows a change made to the pods' own sound.
     */
    fun applyAllAudioChanges() {
        // Uses the companion's currentEditingProjectID; does nothing when no id is set or that
        // project is gone.
        val project = currentEditingProjectID?.let { getProject(it) } ?: return
        project.audioList.forEachIndexed { index, audio -> applyAudio(index, audio) }
    }

    /**
     * Unlike loadProject, fade and volume are always sent: with both fades off the engine gets 0
     * and 0, and a volume of 1 is sent as well.
     */
    private fun applyAudio(index: Int, audio: ProjectAudio) {
        ProjectDataManager.trimBgmMusic(index, audio.startTime, audio.trimStart, audio.trimEnd)
        val hopeFadeDuration = 2f
        val fadeDuration =
            if ((audio.trimEnd - audio.trimStart) > hopeFadeDuration * 2f) {
                hopeFadeDuration
            } else {
                (audio.trimEnd - audio.trimStart) / 2f
            }
        ProjectDataManager.fadeBgmMusic(
            index,
            if (audio.fadeIn) fadeDuration else 0f,
            if (audio.fadeOut) fadeDuration else 0f
        )

        ProjectDataManager.setBgmVolumn(index, audio.volumeScale)
    }

    fun duplicateText(projectId: String, text: ProjectText) {
        // The copy gets a time-based id and the next free layer, which places it above all
        // existing notes.
        val dupeText = text.copy(id = System.currentTimeMillis().toString()).apply {
            layer = getNewNoteIndex(projectId)
        }
        val project = getProject(projectId) ?: return
        project.textList.add(dupeText)
        updateProjectWithTimestamp(project)

        val dupeKText = getKTextFromProjectText(dupeText)
        ProjectDataManager.addKText(dupeKText)
    }

    fun duplicateSticker(projectId: String, pSticker: ProjectSticker) {
        val project = getProject(projectId) ?: return
        // clone image
        val oriImg = AppHelper.helper.getCacheFile(projectId, pSticker.sourcePath)
        val ext = FilenameUtils.getExtension(pSticker.sourcePath)
        val newImg = "${System.currentTimeMillis()}.$ext"
        oriImg.copyTo(AppHelper.helper.getCacheFile(projectId, newImg))

        // The id and the file name each read the clock separately, so they can differ.
        val dupeSticker = pSticker.copy(id = System.currentTimeMillis().toString(), sourcePath = newImg).apply {
            layer = getNewNoteIndex(projectId)
        }
        project.stickerList.add(dupeSticker)
        updateProjectWithTimestamp(project)

        val dupeKSticker = getStickerFromProjectSticker(projectId, dupeSticker)
        ProjectDataManager.addSticker(dupeKSticker)
    }

    fun deleteSticker(projectId: String, id: String) {
        val project = getProject(projectId) ?: return
        // first throws NoSuchElementException when no sticker has this id.
        val stickerToDelete = project.stickerList.first { it.id == id }
        project.stickerList.remove(stickerToDelete)
        // Some items in front of it need to subtract a layer
        project.stickerList.filter { it.layer > stickerToDelete.layer }.forEach {
            --it.layer
        }
        project.textList.filter { it.layer > stickerToDelete.layer }.forEach {
            --it.layer
        }
        updateProjectWithTimestamp(project)
        // The note index is looked up in the engine by id after saving, and the engine note is
        // removed if it is found.
        getNoteIndex(stickerToDelete.id)?.run { ProjectDataManager.deleteNote(this) }
    }

    fun deleteText(projectId: String, id: String) {
        val project = getProject(projectId) ?: return
        // Works the same as deleteSticker with the roles swapped; first throws when the id is
        // unknown.
        val textToDelete = project.textList.first { it.id == id }
        project.textList.remove(textToDelete)
        // Some items in front of it need to subtract a layer
        project.stickerList.filter { it.layer > textToDelete.layer }.forEach {
            --it.layer
        }
        project.textList.filter { it.layer > textToDelete.layer }.forEach {
            --it.layer
        }
        updateProjectWithTimestamp(project)
        getNoteIndex(textToDelete.id)?.run { ProjectDataManager.deleteNote(this) }
    }

    fun getStickerFromProjectSticker(pID: String, pSticker: ProjectSticker): Sticker {
        // Any sourcePath containing "gif" anywhere counts as a gif; gif stickers get only a path,
        // while other stickers also get a decoded bitmap.
        val isGif = pSticker.sourcePath.contains("gif")
        val path = File(projectsFolder, "$pID/${pSticker.sourcePath}").absolutePath
        // sticker type: 2 for gif, 1 otherwise
        return Sticker(if (isGif) 2 else 1).apply {
            setPath(path)
            if (!isGif) {
                // only set bitmap when this is not gif
                val bitmap = with(pSticker) {
                    try {
                        // No bitmap is decoded when the target width or height is not positive,
                        // and any exception while decoding also yields null, leaving the sticker
                        // without a bitmap.
                        if (width > 0 && height > 0) {
                            // Decode bounds first to pick a power-of-two sample size.
                            val options = BitmapFactory.Options().apply {
                                inJustDecodeBounds = true

                                // With inJustDecodeBounds set, this call only fills outWidth and
                                // outHeight.
                                BitmapFactory.decodeFile(path, this)
                                val photoHeight = outHeight
                                val photoWidth = outWidth

                                var scaleFactor = 1

                                if (photoHeight > height || photoWidth > width) {
                                    val halfHeight = photoHeight / 2
                                    val halfWidth = photoWidth / 2

                                    // Doubles the sample size while the halved image, divided by
                                    // it, still covers the target. A 4000x3000 image for a 500x375
                                    // sticker has halves of 2000x1500, so scaleFactor goes 1, 2,
                                    // 4, 8 and stops, and the image is decoded at 500x375.
                                    while (halfHeight / scaleFactor >= height &&
                                        halfWidth / scaleFactor >= width
                                    ) {
                                        scaleFactor *= 2
                                    }
                                }

                                inSampleSize = scaleFactor
                                inJustDecodeBounds = false
                            }

                            BitmapFactory.decodeFile(path, options)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
                bitmap?.run { setStickBitmap(this) }
            }
            setStartEndTime(pSticker.startTime, pSticker.startTime + pSticker.duration)
            setId(pSticker.id)
            setPosXY(pSticker.positionX, pSticker.positionY)
            setMiaodian(0, 0)
            setRotate(pSticker.rotate)
            setAlpha(255)
            setWidthHeight(pSticker.width, pSticker.height)

            // In and out animations take precedence, and both use inOutAnimTime; the in-place
            // animation applies only when both in and out are NONE.
            if (pSticker.inAnim != AnimInOut.NONE || pSticker.outAnim != AnimInOut.NONE) {
                setInOutAnimalType(
                    getInOutAnimIndex(pSticker.inAnim),
                    getInOutAnimIndex(pSticker.outAnim, true),
                    pSticker.inOutAnimTime,
                    pSticker.inOutAnimTime
                )
            } else if (pSticker.overallAnim != AnimInPlace.NONE) {
                // overallAnimTime is treated as a rate and turned into a period, floored at 0.1 so
                // it never divides by zero: 0.5 gives 2, and 0 gives 10.
                val animationDuration = 1f / pSticker.overallAnimTime.coerceAtLeast(0.1f)
                setInPlaceAnimal(
                    getInPlaceAnimIndex(pSticker.overallAnim),
                    pSticker.duration,
                    animationDuration,
                    pSticker.overallAnimInterval
                )
            }
        }
    }

    /**
     * Rebuilds the engine text from the saved data, replaces the note in place, and shows or hides
     * it according to load; does nothing when the engine has no note with this id.
     */
    fun loadText(text: ProjectText, load: Boolean) {
        val kText = getKTextFromProjectText(text)
        getNoteIndex(text.id)?.run {
            ProjectDataManager.editText(this, kText)
            ProjectDataManager.showStickText(this, load)
        }
    }

    /**
     * Works the same as loadText for a sticker; the bitmap is decoded again on each call.
     */
    fun loadSticker(projectId: String, pSticker: ProjectSticker, load: Boolean) {
        getNoteIndex(pSticker.id)?.run {
            val stickerBean = getStickerFromProjectSticker(projectId, pSticker)
            ProjectDataManager.editSticker(this, stickerBean)
            ProjectDataManager.showStickText(this, load)
        }
    }

    fun getKTextFromProjectText(text: ProjectText): KText {
        // horizontal alignment: 0 left, 1 center, 2 right
        val halign = when (text.alignment) {
            Gravity.START -> 0
            Gravity.END -> 2
            Gravity.CENTER -> 1
            else -> 0
        }
        // Border width is stored divided by ten, so 1.5 is passed as 15; the text size is rounded
        // to a whole number.
        return KText(
            0,
            text.contentText,
            text.font.getTypeface(context),
            text.fgColor,
            text.textSize.roundToInt(),
            halign,
            1,
            1f,
            (text.borderWidth * 10f).roundToInt(),
            text.borderColor,
            text.bgColor,
            text.width,
            text.height
        ).apply {
            setId(text.id)
            setPosXY(text.positionX, text.positionY)
            setStartEndTime(text.startTime, text.startTime + text.duration)
            setMiaodian(0, 0)
            setRotate(text.rotate)
            setAlpha(255)
            // Follows the same rule as stickers: the in and out animation wins, and the in-place
            // one is used only when both in and out are NONE.
            if (text.inAnim == AnimInOut.NONE && text.outAnim == AnimInOut.NONE) {
                if (text.overallAnim != AnimInPlace.NONE) {
                    val animationDuration = 1f / text.overallAnimTime.coerceAtLeast(0.1f)
                    setInPlaceAnimal(
                        getInPlaceAnimIndex(text.overallAnim),
                        text.duration,
                        animationDuration,
                        text.overallAnimInterval
                    )
                }
            } else {
                setInOutAnimalType(
                    getInOutAnimIndex(text.inAnim),
                    getInOutAnimIndex(text.outAnim, true),
                    text.inOutAnimTime,
                    text.inOutAnimTime
                )
            }
        }
    }

    /**
     * In-place animation numbers 15 to 19 follow the in and out range of 1 to 14 from
     * getInOutAnimIndex.
     */
    private fun getInPlaceAnimIndex(overallAnim: AnimInPlace): Int {
        return when (overallAnim) {
            AnimInPlace.NONE -> 0
            AnimInPlace.BOUNCE -> 15
            AnimInPlace.ROTATE_CLOCKWISE -> 16
            AnimInPlace.ROTATE_COUNTER_CLOCKWISE -> 17
            AnimInPlace.ROTATE_X -> 18
            AnimInPlace.ROTATE_Y -> 19
        }
    }

    /**
     * In animations map to 1..7 and out animations to the same number plus 7 (8..14). FADE is 1 as
     * an in animation and 8 as an out animation; SCALE_IN is 7 and 14. NONE maps to 0 either way.
     */
    private fun getInOutAnimIndex(anim: AnimInOut, isOut: Boolean = false): Int {
        val count = 7
        val startZero = if (isOut) count else 0
        val i = when (anim) {
            AnimInOut.NONE -> 0
            AnimInOut.FADE -> 1
            AnimInOut.TO_RIGHT -> 2
            AnimInOut.TO_LEFT -> 3
            AnimInOut.TO_TOP -> 4
            AnimInOut.TO_BOTTOM -> 5
            AnimInOut.SCALE_UP -> 6
            AnimInOut.SCALE_IN -> 7
        }
        // NONE is always 0, with no offset for out animations
        return if (anim == AnimInOut.NONE) 0 else startZero + i
    }

    /**
     * Holds one process-wide id of the project being edited, shared by every repository instance.
     * All three setters assign this same field, and applyAllAudioChanges reads it.
     */
    companion object {
        @JvmField
        var currentEditingProjectID: String? = null
        fun setCurrentEditingProjectID(id: String) {
            currentEditingProjectID = id
        }

        /**
         * The project the lists hand to the editor.
         */
        fun selectProject(id: String) = setCurrentEditingProjectID(id)

        fun setSelectedProjectId(id: String) = setCurrentEditingProjectID(id)
    }
}
