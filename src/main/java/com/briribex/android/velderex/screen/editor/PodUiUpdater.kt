/*
 * Refreshes the editor's pod panel from one pod or from none, filling the texts, then sizing,
 * mirroring, rotating and placing the pod image view and loading its bitmap and blurred backdrop
 * through Glide. The image view remembers the last path and filter string, so the bitmap is
 * reloaded only when one of them changes. updateEditingPanels runs last on every call.
 */
package com.briribex.android.velderex.screen.editor

import android.graphics.BitmapFactory
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.exifinterface.media.ExifInterface
import app.anim.PodImageTarget
import app.dialog.AppHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectPod
import jp.wasabeef.glide.transformations.BlurTransformation
import com.briribex.android.velderex.screen.editor.podeditor.WovFilterTransformation
import app.text.endsWithAny
import java.util.Locale
import kotlin.math.roundToInt

/**
 * An UI updater for [ProjectPod].
 *
 * This is the body of `ProjectEditorFragment.updateUiWithPod`.
 */
class PodUiUpdater(
    private val fragment: ProjectEditorFragment,
) : (ProjectPod?) -> Unit {

    override fun invoke(pod: ProjectPod?) {
        // Throws once the view is destroyed, so this may only run while the binding exists.
        val binding = fragment.binding!!

        binding.editProjectMainTvPodOutlineDes.text =
            pod?.description?.takeIf { it.isNotEmpty() }
                ?: fragment.getString(R.string.description)
        // Falls back to a one-based label, e.g. editing index 2 shows the pod string followed by
        // 3.
        binding.editProjectMainTvPodOutlineTitle.text =
            pod?.title?.takeIf { it.isNotEmpty() }
                ?: (fragment.getString(R.string.pod) + " " + (fragment.sharedViewModel.editingPodIndex + 1))
        binding.editProjectMainEditPodIv.isInvisible = fragment.sharedViewModel.checkVideoIsLoad()

        if (pod != null) {
            val editPodView = binding.editProjectMainEditPodIv
            val projectAssetsFolder = fragment.sharedViewModel.assetsFolder

            // A pod without a source uses the shared blank background image, otherwise its preview
            // file from the project's assets cache.
            val savePath = if (pod.sourcePath.isEmpty()) {
                Config.blankBgFile.absolutePath
            } else {
                AppHelper.getCacheFile(projectAssetsFolder, pod.preview).absolutePath
            }
            // Blank backgrounds carry no filter string, so changing only the pod's filter never
            // reloads them.
            val saveBgFilterPath = if (pod.sourcePath.isEmpty()) "" else pod.filter.filterString

            // Read only the image bounds, without decoding the pixels
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(savePath, options)
            // The raw width goes into offsetX and the raw height into startScale; both are later
            // multiplied by pod.scale, e.g. a 1000x500 image at scale 0.5 becomes 500x250.
            editPodView.offsetX = options.outWidth.toFloat()
            editPodView.startScale = options.outHeight.toFloat()

            editPodView.imageView?.scaleX = if (pod.flipHorizontal) -1f else 1f
            editPodView.imageView?.scaleY = if (!pod.flipVertical) 1f else -1f

            // EXIF rotation of the image; 0 when it is not a supported image or cannot be read
            val mGifWidth = try {
                val isImage = if (savePath == null) {
                    false
                } else {
                    savePath.lowercase(Locale.ROOT)
                        .endsWithAny(arrayListOf("png", "jpg", "jpeg", "bmp").apply {
                            add("gif")
                        })
                }
                // The suffix match runs on the lower-cased path, so photo.JPG counts as an image
                // too.
                if (isImage) ExifInterface(savePath).rotationDegrees else 0
            } catch (e: Exception) {
                0
            }

            // lastWidth holds the EXIF rotation, which the Glide load below undoes by rotating the
            // bitmap by its negative.
            editPodView.lastWidth = mGifWidth
            editPodView.rotation = pod.rotate.toFloat()
            editPodView.imageView?.let { imageView ->
                imageView.layoutParams = ConstraintLayout.LayoutParams(
                    (pod.scale * editPodView.offsetX).roundToInt(),
                    (pod.scale * editPodView.startScale).roundToInt()
                )
            }
            editPodView.x = pod.positionX.toFloat()
            editPodView.y = pod.positionY.toFloat()
            editPodView.scale = pod.scale

            // A new load happens only when the image path or filter differs from the last call;
            // position or scale changes alone keep the current bitmap.
            if (editPodView.blankBgPath != savePath || editPodView.blankBgFilePath != saveBgFilterPath) {
                val modifier = MultiTransformation(
                    Rotate(-editPodView.lastWidth),
                    WovFilterTransformation(saveBgFilterPath)
                )
                // Decoded at the scaled pod size without disk caching and handed to
                // PodImageTarget.
                Glide.with(editPodView)
                    .asBitmap()
                    .load(savePath)
                    .override(
                        (pod.scale * editPodView.offsetX).roundToInt(),
                        (pod.scale * editPodView.startScale).roundToInt()
                    )
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(modifier)
                    .into(PodImageTarget(editPodView))
            }
            // Stored even when no load ran, so the next call compares against the current values.
            editPodView.blankBgPath = savePath
            editPodView.blankBgFilePath = saveBgFilterPath
        }

        // Without a pod the background falls back to the black color resource.
        binding.editProjectMainPodBg.setBackgroundColor(
            pod?.bgColor
                ?: ResourcesCompat.getColor(
                    fragment.resources,
                    R.color.colorBlack, null
                )
        )

        if (pod != null) {
            // Only pods with a blur value get a blurred backdrop loaded.
            pod.bgBlur?.let { blur ->
                val size = Config.SCR_WIDTH / 2
                // Same source choice as savePath above: the blank background file for a pod with
                // no source, else its cached preview.
                val backgroundPath = pod.sourcePath
                    .takeIf { it.isEmpty() }
                    ?.let { Config.blankBgFile.absolutePath }
                    ?: AppHelper.getCacheFile(
                        fragment.sharedViewModel.assetsFolder,
                        pod.preview
                    ).absolutePath
                val filterPath = pod.filter.filterString
                // The blur value is scaled by ten to a whole radius, e.g. 1.26 gives 13.
                val radius = (blur * 10).roundToInt()
                val modifier = MultiTransformation(
                    BlurTransformation(radius),
                    WovFilterTransformation(filterPath),
                )

                // Skipped when the fragment has no view; the backdrop loads into a square of half
                // the screen width and, unlike the pod image, on every call.
                fragment.view
                    ?.let(Glide::with)
                    ?.load(backgroundPath)
                    ?.override(size, size)
                    ?.transform(modifier)
                    ?.diskCacheStrategy(DiskCacheStrategy.NONE)
                    ?.into(PodBackgroundTarget(fragment, pod))
            }
        }

        fragment.updateEditingPanels()
    }
}
