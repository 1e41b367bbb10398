/*
 * Loads a selected pod into the trim screen. Its preview image is loaded through Glide from the
 * project cache file, and its length, trim points and speed fill the trim view model. A null pod
 * leaves everything unchanged.
 */
package editor.trim.observers

import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.pod.trim.TrimEditorFragment
import app.dialog.AppHelper

class TrimPodObserver(private val fragment: TrimEditorFragment): Observer<ProjectPod?> {

    override fun onChanged(item: ProjectPod?) {
        item?.let {
            val ctx = fragment.binding!!
            ctx.previewImage.let {  targetView ->
                val file = AppHelper.helper.getCacheFile(fragment.projectViewModel.projectId, item.longPreview)
                val previewRequest = Glide.with(targetView).load(file)
                previewRequest.into(targetView) }

            item.videoLength?.toFloat()?.let { videoLength ->
                val trimStart = (item.videoTrimStart ?: 0f) / videoLength
                val trimEnd = (item.videoTrimEnd ?: videoLength) / videoLength
                fragment.trimViewModel.apply {
                    duration = videoLength
                    videoLengthData.value = videoLength
                    trimStartFraction = trimStart
                    trimStartData.value = trimStart
                    trimEndFraction = trimEnd
                    trimEndData.value = trimEnd
                }
            }

            item.videoSpeed?.toFloat()?.let {
                fragment.trimViewModel.playbackSpeed = it
            }

        }
    }
}
