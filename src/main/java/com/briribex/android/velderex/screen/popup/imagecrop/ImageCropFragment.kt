/*
 * Shows a full-screen dialog where the user cuts part of an image into a custom sticker, using
 * either a freehand lasso or a rectangular box. The image's fields are packed into the arguments
 * and rebuilt into a new MediaStoreFiles on every access. The ViewModel holds crop mode, rotation
 * angle and flip flag. Observers registered in onActivityCreated switch the active selector when
 * the mode changes and reload the bitmap into the DrawView when rotation or flip change. The
 * confirm button copies the selected pixels and saves them through the ViewModel, falling back to
 * the whole image when there is no path or the copy throws.
 */
package com.briribex.android.velderex.screen.popup.imagecrop

import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.briribex.android.velderex.R
import com.briribex.android.velderex.analytics.AnalyticsUtil
import com.briribex.android.velderex.model.media.MediaStoreFiles
import com.briribex.android.velderex.screen.popup.SimpleLoadingDialogFragment
import com.briribex.android.velderex.screen.popup.imagecrop.ImageCropViewModel.Companion.CropMode.CROP_BOX
import com.briribex.android.velderex.screen.popup.imagecrop.ImageCropViewModel.Companion.CropMode.CROP_FREEHAND
import com.briribex.android.velderex.screen.utils.rotateAndFlip
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.kdanbrushlib.widget.DrawView

import java.io.InputStream
import java.util.Date

import kotlinx.android.synthetic.main.dialog_image_crop.view.*
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The image is kept in the arguments, so that the framework can rebuild the dialog.
 */
class ImageCropFragment() : BaseFullScreenDialogFragment() {

    /**
     * Each field is stored as a bundle-friendly value, with dateAdded kept as epoch milliseconds.
     * The keys must match the ones read back in imgMedia.
     */
    constructor(imgMedia: MediaStoreFiles) : this() {
        arguments = with(imgMedia) {
            bundleOf("id" to id, "type" to type, "displayName" to displayName, "dateAdded" to dateAdded.time,
                "contentUri" to contentUri, "timeInMs" to timeInMs, "musicThumbnail" to musicThumbnail)
        }
    }

    /**
     * Rebuilt on each read rather than cached. requireArguments throws if the no-arg constructor
     * was used without arguments, and a missing contentUri fails the !! check. timeInMs stays null
     * when the key is absent.
     */
    private val imgMedia: MediaStoreFiles
        get() = with(requireArguments()) {
            MediaStoreFiles(getLong("id"), getInt("type"), getString("displayName").orEmpty(), Date(getLong("dateAdded")),
                getParcelable("contentUri")!!, get("timeInMs") as Float?, getParcelable("musicThumbnail"))
        }

    val viewModel: ImageCropViewModel by viewModel()

    /**
     * Inflating with a null parent means the root's layout_ attributes are not applied, and
     * container is ignored.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.dialog_image_crop, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Exactly one selector runs at a time. The box is made INVISIBLE rather than GONE, so it
        // keeps its place in the layout.
        viewModel.cropModeLiveData.observe(this, Observer {
            if (it == null) { return@Observer }
            when (it) {
                CROP_BOX -> {
                    requireView().image_crop_scissor.stop()
                    requireView().image_crop_box.start()
                    requireView().image_crop_box.visibility = View.VISIBLE
                }
                CROP_FREEHAND -> {
                    requireView().image_crop_scissor.start()
                    requireView().image_crop_box.stop()
                    requireView().image_crop_box.visibility = View.INVISIBLE
                }
                else -> {}
            }

            // The two mode buttons mirror the mode, so any other mode leaves both unselected.
            requireView().image_crop_iv_box.isSelected = it == CROP_BOX
            requireView().image_crop_iv_freehand.isSelected = it == CROP_FREEHAND
        })
        // Rotation and flip both lead to a full redraw from the source image.
        viewModel.rotateAngleLiveData.observe(this, Observer {
            updateDrawView()
        })
        viewModel.flipLiveData.observe(this, Observer {
            updateDrawView()
        })
    }

    /**
     * Both selectors are stopped before the bitmap is replaced and the one for the current mode is
     * restarted at the end. The image is decoded fresh from the content URI each time, so the
     * ViewModel's absolute angle and flip apply to the unmodified image and never stack on a
     * previous result.
     */
    private fun updateDrawView() {
        requireView().image_crop_scissor.stop()
        requireView().image_crop_box.stop()

        // The stream is null when the fragment has no context or the resolver gives none.
        var stream: InputStream?
        (context?.contentResolver?.openInputStream(imgMedia.contentUri)).let {
            stream = it
        }
        val bitmap = BitmapFactory.decodeStream(stream)
        stream?.close()
        // If decoding fails, the DrawView keeps whatever bitmap it had, but the selectors are
        // still restarted below.
        if (bitmap != null) {
            with(requireView().image_crop_drawview as DrawView) {
                prepare(DrawView.CanvasSize.MATCH_VIEW)

                // For example, if the result is 800 wide and 1200 high, the ratio string is
                // "0.6666667". The view then takes that shape.
                val newBmp = bitmap.rotateAndFlip(viewModel.rotateAngle, viewModel.flip)
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    dimensionRatio = (newBmp.width.toFloat() / newBmp.height).toString()
                }

                // prepare is called first so the canvas matches the view before the new bitmap is
                // set.
                setDrawerBitmap(newBmp)
            }
        }
        // Posted so it runs after the layout pass has applied the new ratio. The scissor panel's
        // window position is then read, and the DrawView and box are aligned to the resized view.
        requireView().image_crop_drawview.post {
            val drawViewPos = IntArray(2)
            requireView().image_crop_scissor.getLocationInWindow(drawViewPos)
            requireView().image_crop_box.setupPosition()
            requireView().image_crop_drawview.setScissorsPanelAbsolutePos(drawViewPos[0], drawViewPos[1])
        }
        // Every mode other than freehand starts the box selector.
        if (viewModel.cropMode == CROP_FREEHAND) {
            requireView().image_crop_scissor.start()
        } else {
            requireView().image_crop_box.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A finished selection is copied from the DrawView at its measured size, the same call the
        // confirm button makes.
        requireView().image_crop_scissor.setOnEndSelect {
            requireView().image_crop_drawview.copyByPath(it, 0f, requireView().image_crop_drawview.measuredWidth, requireView().image_crop_drawview.measuredHeight)
        }
        requireView().image_crop_box.setOnEndSelect {
            requireView().image_crop_drawview.copyByPath(it, 0f, requireView().image_crop_drawview.measuredWidth, requireView().image_crop_drawview.measuredHeight)
        }

        requireView().image_crop_toolbar.let {
            it.setNavigationIcon(R.drawable.ic_close_x)
            it.setNavigationOnClickListener {
                dismiss()
            }
        }
        requireView().image_crop_iv_right.setOnClickListener {
            AnalyticsUtil.logEvent("CropTool_Photo_Succeed")
            // Runs in the fragment's lifecycle scope with a loading dialog shown over the child
            // fragment manager.
            lifecycleScope.launch {
                SimpleLoadingDialogFragment.showLoading(childFragmentManager)
                try {
                    when (viewModel.cropMode) {
                        CROP_FREEHAND -> {
                            // No lasso path means nothing was selected, so the uncropped image is
                            // saved.
                            requireView().image_crop_scissor.lassoOriginalPath?.let {
                                val bitmap = requireView().image_crop_drawview.copyByPath(
                                    it,
                                    0f,
                                    requireView().image_crop_drawview.measuredWidth,
                                    requireView().image_crop_drawview.measuredHeight
                                )
                                viewModel.saveCustomSticker(bitmap)
                            } ?: viewModel.saveCustomSticker(imgMedia)
                        }
                        CROP_BOX -> {
                            requireView().image_crop_box.lassoOriginalPath?.let {
                                val bitmap = requireView().image_crop_drawview.copyByPath(
                                    it,
                                    0f,
                                    requireView().image_crop_drawview.measuredWidth,
                                    requireView().image_crop_drawview.measuredHeight
                                )
                                viewModel.saveCustomSticker(bitmap)
                            } ?: viewModel.saveCustomSticker(imgMedia)
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    // Cropping failed: save the original image instead
                    viewModel.saveCustomSticker(imgMedia)
                }

                // Reached after either the cropped or the fallback save, closing both the loader
                // and this dialog.
                SimpleLoadingDialogFragment.dismissLoading(childFragmentManager)
                dismiss()
            }
        }

        // The ViewModel's LiveData observers trigger the redraw, and the crop mode is left as it
        // was.
        requireView().image_crop_tv_reset.setOnClickListener {
            AnalyticsUtil.logEvent("CropTool_Photo_Reset")
            viewModel.flip = false
            viewModel.rotateAngle = 0f
        }
        requireView().image_crop_iv_rotate.setOnClickListener {
            AnalyticsUtil.logEvent("CropTool_Photo_Rotate")
            // The size of each rotation step is decided in the ViewModel.
            viewModel.rotate()
        }
        requireView().image_crop_iv_flip.setOnClickListener {
            AnalyticsUtil.logEvent("CropTool_Photo_Flip")
            viewModel.flip = !viewModel.flip
        }
        requireView().image_crop_iv_freehand.setOnClickListener {
            AnalyticsUtil.logEvent("CropTool_Photo_FreeformSnip")
            viewModel.changeCropMode(CROP_FREEHAND)
        }
        requireView().image_crop_iv_box.setOnClickListener {
            AnalyticsUtil.logEvent("CropTool_Photo_RectangularSnip")
            viewModel.changeCropMode(CROP_BOX)
        }
    }

    /**
     * Uses the base class overload so the dialog opens with the RightDialogAnimation style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState, R.style.RightDialogAnimation)
    }

    companion object {
        private const val TAG_IMAGE_CROP_DIALOG = "tagImageCropDialog"

        /**
         * showNow commits at once, so the fragment is attached under the fixed tag before this
         * returns.
         */
        fun showFrom(fm: FragmentManager, imgMedia: MediaStoreFiles) {
            ImageCropFragment(imgMedia).apply {
                showNow(fm, TAG_IMAGE_CROP_DIALOG)
            }
        }
    }
}
