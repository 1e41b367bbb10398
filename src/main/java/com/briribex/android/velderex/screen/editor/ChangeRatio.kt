package com.briribex.android.velderex.screen.editor

import android.graphics.BitmapFactory
import app.dialog.AppHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * This function is used to handle the case of choosing a new ratio.
 * @param newRatio The ratio to change to. If this value is set to 0, we try to get the ratio by parsing the cover image.
 *
 * @param project The project we want to change the ratio to.
 */
internal suspend fun ProjectSharedViewModel.changeRatio(
    newRatio: Float,
    project: WovProject
) {
    var newRatio = newRatio

    // Expected scaled image size after cropping and scaling.
    val targetWidth: Int
    val targetHeight: Int

    // A ratio of 0 means the ratio comes from the cover image, or from the blank background when
    // there is no cover.
    if (newRatio == 0f) {
        val coverFullPath = project.coverImgAbsPath ?: Config.blankBgFile.absolutePath

        val opt = BitmapFactory.Options()
        // Only the dimensions are read, so no bitmap is allocated.
        opt.inJustDecodeBounds = true
        BitmapFactory.decodeFile(coverFullPath, opt)
        newRatio = opt.outWidth / opt.outHeight.toFloat()
    }

    // Calculate width and height of current ratio.
    if (newRatio > 1) {
        targetWidth = Config.PREVIEW_CONSTRAINT_SIZE
        targetHeight = (Config.PREVIEW_CONSTRAINT_SIZE / newRatio).roundToInt()
    } else {
        targetWidth = (Config.PREVIEW_CONSTRAINT_SIZE * newRatio).roundToInt()
        targetHeight = Config.PREVIEW_CONSTRAINT_SIZE
    }

    eventChannel.post(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.postRedoEvent()

    // The ratio is applied and saved before pods are re-fitted. The project is saved again after
    // the pod loop.
    projectRepository.applyRatioToProjectDataManager(newRatio)
    project.ratio = newRatio
    projectRepository.updateProjectWithTimestamp(project)

    loadingController.eventChannel.post(EditorEventHub.EditorEvent.ScrollEvent)

    delay(600)
    project.podList.forEachIndexed { index, pod ->
        val thumbFullPath = if (pod.sourcePath.isEmpty()) Config.blankBgFile.absolutePath else AppHelper.helper.getCacheFile(projectId, pod.preview).absolutePath

        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        BitmapFactory.decodeFile(thumbFullPath, opt)
        val thumbWidth = opt.outWidth
        val thumbHeight = opt.outHeight

        // Get thumbnail's ratio.
        val thumbRatio = thumbWidth / thumbHeight.toFloat()

        val scale: Float
        val offsetTop: Int
        val offsetLeft: Int

        // Wider thumbnails fit the target width and are centred vertically. For a 1000x500 target
        // and a 400x100 thumb, scale is 2.5, the height becomes 250 and offsetTop is 125. Narrower
        // thumbnails fit the height and are centred horizontally.
        if (thumbRatio >= newRatio) {
            scale = targetWidth / thumbWidth.toFloat()
            offsetTop = ((targetHeight - thumbHeight * scale) / 2).roundToInt()
            offsetLeft = 0
        } else {
            scale = targetHeight / thumbHeight.toFloat()
            offsetTop = 0
            offsetLeft = ((targetWidth - thumbWidth * scale) / 2).roundToInt()
        }
        pod.scale = scale
        pod.positionX = offsetLeft
        pod.positionY = offsetTop

        // The pod's position in getPodList is used as the ProjectDataManager video index.
        ProjectDataManager.setVideoScale(index, scale)
        ProjectDataManager.setVideoLocation(index, offsetLeft, offsetTop)
    }
    projectRepository.updateProjectWithTimestamp(project)
    loadingController.postAudioEvent()

    delay(600)
    eventChannel.post(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
