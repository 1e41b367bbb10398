/*
 * Keeps the crop screen in step with the selected crop mode. Box mode idles the freehand view,
 * hides its hint and shows a freshly reset box view. Freehand mode starts freehand drawing while
 * clearing the box view and making it invisible. The two mode buttons' selected flags are then set
 * to match, and a null mode is ignored.
 */
package app.imagecrop.touch

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.imagecrop.ImageCropFragment
import com.briribex.android.velderex.screen.editor.imagecrop.ImageCropViewModel
import com.briribex.android.velderex.screen.editor.imagecrop.ScissorBoxView
import com.briribex.android.velderex.screen.editor.imagecrop.ScissorFreehandView

class CropModeObserver(
    private val fragment: ImageCropFragment
) :
    Observer<ImageCropViewModel.Companion.CropMode> {
    override fun onChanged(mode: ImageCropViewModel.Companion.CropMode?) {
        mode?.run {
            when (mode) {
                ImageCropViewModel.Companion.CropMode.CROP_BOX -> {
                    fragment.binding.imageCropScissor.run {
                        reset()
                        hintCard?.visibility = View.GONE
                        // The qualifier is needed because a bare mode here names the onChanged
                        // parameter, not the view's property.
                        this.mode = ScissorFreehandView.Mode.Idle
                        invalidate()
                    }

                    fragment.binding.imageCropBox.run {
                        resetToDrawing()
                        visibility = View.VISIBLE
                    }
                }
                ImageCropViewModel.Companion.CropMode.CROP_FREEHAND -> {
                    fragment.binding.imageCropScissor.run {
                        reset()
                        hintCard?.visibility = View.VISIBLE
                        this.mode = ScissorFreehandView.Mode.Drawing
                        invalidate()
                    }

                    fragment.binding.imageCropBox.run {
                        lassoOriginalPath = null
                        stampBitmap = null
                        initVirtualBox()
                        this.mode = ScissorBoxView.Mode.Idle
                        invalidate()

                        // INVISIBLE rather than GONE keeps the box view's layout space while
                        // freehand mode is active.
                        visibility = View.INVISIBLE
                    }
                }
                else -> {
                }
            }
            // For example, CROP_FREEHAND leaves the box button unselected and the freehand button
            // selected, while any other mode leaves both unselected.
            fragment.binding.imageCropIvBox.isSelected = mode == ImageCropViewModel.Companion.CropMode.CROP_BOX

            fragment.binding.imageCropIvFreehand.isSelected =
                (mode == ImageCropViewModel.Companion.CropMode.CROP_FREEHAND)
        }
    }
}
