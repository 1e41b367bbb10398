/*
 * Drives the crop screen's views from one-shot view-model events. A start event shows a loading
 * dialog. A save event aligns the drawing view's origin with the freehand scissor view's window
 * position. A crop event returns both scissor views to idle and loads the cropped bitmap, a finish
 * event re-arms drawing for the current crop mode, and a sticker-saved event dismisses the dialog
 * and leaves the screen. All state it touches lives on the fragment's binding and view model, and
 * each non-null event is then consumed on the view model's event channel.
 */
package app.imagecrop.touch

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.briribex.android.velderex.screen.editor.imagecrop.ImageCropFragment
import com.briribex.android.velderex.screen.editor.imagecrop.ImageCropViewModel
import com.briribex.android.velderex.screen.editor.imagecrop.ScissorBoxView
import com.briribex.android.velderex.screen.editor.imagecrop.ScissorFreehandView
import com.briribex.android.velderex.screen.popup.SimpleLoadingDialogFragment
import com.briribex.kdanbrushlib.widget.DrawView

class CropEventObserver(
    private val fragment: ImageCropFragment
) :
    Observer<ImageCropViewModel.ViewModelEvent> {
    override fun onChanged(event: ImageCropViewModel.ViewModelEvent?) {
        // A null event returns straight away, so nothing is consumed for it.
        event?.run {
            when (event) {
                ImageCropViewModel.ViewModelEvent.Started -> {
                    // The dialog goes on the child fragment manager, the same one the
                    // sticker-saved branch dismisses it from.
                    SimpleLoadingDialogFragment.showLoading(fragment.childFragmentManager)
                }
                ImageCropViewModel.ViewModelEvent.Saved -> {
                    val defaultIndex = ImageCropFragment.DEFAULT_INDEX
                    val location = intArrayOf(0, 0)

                    // getLocationInWindow fills location with the scissor view's top-left corner
                    // in window coordinates; for example, a view 120 px below the window top gives
                    // location[1] = 120, which then becomes the drawing view's origin.y.
                    fragment.binding.imageCropScissor.getLocationInWindow(location)
                    fragment.binding.imageCropBox.initVirtualBox()
                    val origin = fragment.binding.imageCropDrawview.origin
                    origin.x = location[0]
                    origin.y = location[1]
                }
                ImageCropViewModel.ViewModelEvent.Cropped -> {
                    // Both scissor views are set back to Idle here; only the finish branch returns
                    // one of them to drawing.
                    fragment.binding.imageCropScissor.run {
                        reset()
                        hintCard?.visibility = View.GONE
                        mode = ScissorFreehandView.Mode.Idle
                        invalidate()
                    }

                    fragment.binding.imageCropBox.run {
                        lassoOriginalPath = null
                        stampBitmap = null
                        initVirtualBox()
                        mode = ScissorBoxView.Mode.Idle
                        invalidate()
                    }

                    fragment.binding.imageCropDrawview.run {
                        this.canvasSize = DrawView.CanvasSize.MATCH_VIEW
                        // When croppedBitmap is null, only canvasSize changes and the drawing view
                        // keeps its current bitmap and ratio.
                        fragment.viewModel.croppedBitmap?.let {
                            val params = this.layoutParams as ConstraintLayout.LayoutParams
                            // The ratio string is width over height as a float, so an 800 x 600
                            // bitmap gives "1.3333334" and the constraint layout sizes the view to
                            // that shape.
                            params.dimensionRatio = (it.width.toFloat() / it.height.toFloat()).toString()
                            this.layoutParams = params
                            this.drawerBitmap = it
                        }
                    }
                }
                ImageCropViewModel.ViewModelEvent.Finished -> {
                    // Only CROP_FREEHAND goes back to the scissor view; every other mode resets
                    // the box view.
                    if (fragment.viewModel.cropMode == ImageCropViewModel.Companion.CropMode.CROP_FREEHAND) {
                        fragment.binding.imageCropScissor.run {
                            reset()
                            hintCard?.visibility = View.VISIBLE
                            mode = ScissorFreehandView.Mode.Drawing
                            invalidate()
                        }
                    } else {
                        fragment.binding.imageCropBox.resetToDrawing()
                    }
                }
                ImageCropViewModel.ViewModelEvent.StickerSaved -> {
                    SimpleLoadingDialogFragment.dismissLoading(fragment.childFragmentManager)
                    // navigateUp runs after the dialog is dismissed, so the screen is left without
                    // a dialog still attached to it.
                    NavHostFragment.findNavController(fragment).navigateUp()
                }
                else -> {
                }
            }

            // Every non-null event is consumed after the view updates, including unhandled ones.
            fragment.viewModel.eventChannel.consume(event)
        }
    }
}
