/*
 * Shows a full-screen dialog that crops an image from a content uri. The uri goes into a view
 * model, and the toolbar buttons rotate, flip, reset, switch crop mode or save a custom sticker,
 * each sending an analytics event first. The freehand scissor overlay and the box overlay both
 * hand their finished selection to the draw view. The first bitmap transform waits until the draw
 * view has its measured size. Crop mode and one-off events come back from the view model as
 * LiveData tied to the view lifecycle.
 */
package com.briribex.android.velderex.screen.editor.imagecrop

import analytics2.EventBroadcaster
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.android.velderex.databinding.DialogImageCropBinding
import app.imagecrop.touch.CropEventObserver
import app.imagecrop.touch.CropModeObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ImageCropFragment : BaseFullScreenDialogFragment() {

    // The content uri passed in the arguments, or Uri.EMPTY when there is none
    val viewModel: ImageCropViewModel by viewModel {
        // Callers must store the uri under the "keyContentUri" argument key for it to reach the
        // view model.
        parametersOf(arguments?.getParcelable<Uri>("keyContentUri") ?: Uri.EMPTY)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passes the right-side dialog animation style to the base class overload.
        return super.onCreateDialog(savedInstanceState, R.style.RightDialogAnimation)
    }

    /**
     * Holds the binding only between onCreateView and onDestroyView; reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: DialogImageCropBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with an inflater built from the context and no parent, not with the inflater
        // and container passed in.
        _binding = DialogImageCropBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the view is destroyed stops the fragment from keeping the old
        // view tree.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup drawView functions
        binding.imageCropScissor.onEndSelect = {
            binding.imageCropDrawview.extractSelection(
                it,
                0f,
                binding.imageCropDrawview.measuredWidth,
                binding.imageCropDrawview.measuredHeight
            )
        }
        // Same handling as the scissor overlay: the selection is cut using the draw view's
        // measured size at the moment the selection ends.
        binding.imageCropBox.onEndSelect = {
            binding.imageCropDrawview.extractSelection(
                it,
                0f,
                binding.imageCropDrawview.measuredWidth,
                binding.imageCropDrawview.measuredHeight
            )
        }

        binding.imageCropToolbar.apply {
            setNavigationIcon(R.drawable.ic_close_x)
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }

        binding.imageCropIvRight.apply {
            setOnClickListener {
                EventBroadcaster.instance.dispatchEvent("CropTool_Photo_Succeed", null)
                // Only the freehand and box modes save a sticker, each with its own overlay; any
                // other mode leaves the click handler at once.
                when (viewModel.cropMode) {
                    ImageCropViewModel.Companion.CropMode.CROP_FREEHAND -> {
                        viewModel.saveCustomSticker(
                            binding.imageCropScissor,
                            binding.imageCropDrawview
                        )
                    }
                    ImageCropViewModel.Companion.CropMode.CROP_BOX -> {
                        viewModel.saveCustomSticker(
                            binding.imageCropBox,
                            binding.imageCropDrawview
                        )
                    }
                    else -> return@setOnClickListener
                }
            }
        }

        binding.imageCropTvReset.setOnClickListener {
            EventBroadcaster.instance.dispatchEvent("CropTool_Photo_Reset", null)
            viewModel.apply {
                // Reset clears rotation and mirroring only, and the crop mode stays as it was.
                rotation = 0f
                mirrored = false
                updateTransformBitmap()
            }
        }

        binding.imageCropIvRotate.setOnClickListener {
            EventBroadcaster.instance.dispatchEvent("CropTool_Photo_Rotate", null)
            viewModel.apply {
                // Rotation steps through 0, 90, 180 and 270; for example, 270 + 90 = 360, and 360
                // % 360 brings it back to 0.
                rotation = (rotation + 90f) % 360f
                updateTransformBitmap()
            }
        }

        binding.imageCropIvFlip.setOnClickListener {
            EventBroadcaster.instance.dispatchEvent("CropTool_Photo_Flip", null)
            viewModel.apply {
                mirrored = !mirrored
                updateTransformBitmap()
            }
        }

        binding.imageCropIvFreehand.setOnClickListener {
            EventBroadcaster.instance.dispatchEvent("CropTool_Photo_FreeformSnip", null)
            viewModel.changeCropMode(ImageCropViewModel.Companion.CropMode.CROP_FREEHAND)
        }

        binding.imageCropIvBox.setOnClickListener {
            EventBroadcaster.instance.dispatchEvent("CropTool_Photo_RectangularSnip", null)
            viewModel.changeCropMode(ImageCropViewModel.Companion.CropMode.CROP_BOX)
        }

        // Posting delays the call until after layout, because before the first measure pass the
        // measured width and height are still 0.
        binding.imageCropDrawview.post {
            viewModel.updateTransformBitmap(
                binding.imageCropDrawview.measuredWidth,
                binding.imageCropDrawview.measuredHeight
            )
        }

        // Using viewLifecycleOwner stops delivery after onDestroyView, so the observers never run
        // while the binding is null.
        viewModel.cropModeState.observe(viewLifecycleOwner, CropModeObserver(this))

        viewModel.eventChannel.liveData.observe(viewLifecycleOwner, CropEventObserver(this))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
