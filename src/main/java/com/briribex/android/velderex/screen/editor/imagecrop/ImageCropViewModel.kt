/*
 * ViewModel for an image crop screen. updateTransformBitmap decodes the image at contentUri on the
 * IO dispatcher, downsampled to the view size, then rotates and mirrors it into croppedBitmap and
 * emits Cropped, Saved and Finished. The two saveCustomSticker overloads cut a lasso selection out
 * of a DrawView, or fall back to its whole bitmap, and store it through the sticker repository
 * between Started and StickerSaved events. The view size is cached on the first call that supplies
 * it. The crop mode is mirrored into LiveData for observers.
 */
package com.briribex.android.velderex.screen.editor.imagecrop

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.screen.editor.sticker.LocalStickerRepository
import com.briribex.kdanbrushlib.widget.DrawView
import event.EventManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImageCropViewModel(
    application: Application,
    private val stickerRepo: LocalStickerRepository,
    val contentUri: Uri,
    private val eventManager: EventManager<ViewModelEvent> = EventManager()
) : AndroidViewModel(application) {

    /** The screen's events, under the name its observers use. */
    val eventChannel: EventManager<ViewModelEvent> get() = eventManager

    /**
     * Degrees passed to Matrix.postRotate when building croppedBitmap; it is applied before
     * mirroring.
     */
    var rotation: Float = 0f
    /**
     * When true, the bitmap is flipped horizontally after the rotation.
     */
    var mirrored: Boolean = false
    var croppedBitmap: Bitmap? = null
    /**
     * Cached on the first call that supplies a value; later arguments to updateTransformBitmap are
     * ignored while this is set.
     */
    var viewWidth: Int? = null
    var viewHeight: Int? = null

    var cropMode: CropMode = CropMode.CROP_FREEHAND
        private set

    /**
     * Starts from cropMode and changes only through changeCropMode.
     */
    val cropModeState: MutableLiveData<CropMode> = MutableLiveData(cropMode)

    override fun onCleared() {
        croppedBitmap = null
    }

    fun changeCropMode(mode: CropMode) {
        // Skipping an unchanged mode avoids a redundant LiveData emission.
        if (mode == this.cropMode) return
        this.cropMode = mode
        cropModeState.value = mode
    }

    fun updateTransformBitmap(width: Int? = null, height: Int? = null) {
        // If the size is neither cached nor passed, the method returns with no work and no events;
        // a width passed here is cached even if the height then returns early.
        val tempWidth = viewWidth ?: width?.also { viewWidth = it } ?: return
        val tempHeight = viewHeight ?: height?.also { viewHeight = it } ?: return

        // A zero or negative size skips decoding and sends no events.
        if (tempWidth > 0 && tempHeight > 0) {
            viewModelScope.launch(Dispatchers.IO) {
                val context: Context? = getApplication<Application>()
                val original: Bitmap? = if (context != null) {
                    try {
                        val stream = context.contentResolver?.openInputStream(contentUri)
                        if (stream != null && tempWidth > 0 && tempHeight > 0) {
                            val options = BitmapFactory.Options()
                            // This first pass only reads the image dimensions without allocating
                            // pixels; it consumes the stream, so a second stream is opened for the
                            // real decode.
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeStream(stream, null, options)
                            stream.close()

                            // 計算縮小取樣倍率，使解碼後尺寸不小於目標尺寸
                            val outHeight = options.outHeight
                            val outWidth = options.outWidth
                            var inSampleSize = 1
                            if (outHeight > tempHeight || outWidth > tempWidth) {
                                val halfHeight = outHeight / 2
                                val halfWidth = outWidth / 2
                                // Doubles while both halved sides still reach the target. For a
                                // 4000x3000 image and a 1000x750 view: 1 to 2, then 2 to 4, then
                                // 500 < 1000 stops, giving 4 and a 1000x750 decode.
                                while (halfHeight / inSampleSize >= tempHeight && halfWidth / inSampleSize >= tempWidth) {
                                    inSampleSize *= 2
                                }
                            }
                            options.inSampleSize = inSampleSize
                            options.inJustDecodeBounds = false

                            context.contentResolver?.openInputStream(contentUri)?.let {
                                val decoded = BitmapFactory.decodeStream(it, null, options)
                                it.close()
                                decoded
                            }
                        } else null
                    } catch (e: Exception) {
                        // Any failure leaves the bitmap null, but the events below are still sent.
                        null
                    }
                } else null

                // A null decode sets croppedBitmap to null; the filter flag smooths the rotated
                // result.
                croppedBitmap = original?.let {
                    val matrix = Matrix().apply {
                        postRotate(rotation)
                        if (mirrored) {
                            postScale(-1f, 1f)
                        }
                    }
                    Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
                }

                // Sent in fixed order, 100 ms apart, whether or not a bitmap was produced.
                eventManager.send(ViewModelEvent.Cropped)
                delay(100)
                eventManager.send(ViewModelEvent.Saved)
                delay(100)
                eventManager.send(ViewModelEvent.Finished)
            }
        }
    }

    /**
     * 將自由裁切圖片並加入Sticker清單
     */
    fun saveCustomSticker(view: ScissorFreehandView, bmpView: DrawView) {
        viewModelScope.launch {
            eventManager.send(ViewModelEvent.Started)
            try {
                // With a lasso path, the selection is cut at the view's measured size; without
                // one, the whole drawer bitmap is saved.
                view.lassoOriginalPath?.let { lassoPath ->
                    val bitmap = bmpView.extractSelection(lassoPath, 0f, bmpView.measuredWidth, bmpView.measuredHeight)
                    stickerRepo.saveCustomSticker(bitmap)
                } ?: stickerRepo.saveCustomSticker(bmpView.drawerBitmap)
            } catch (e: Exception) {
                stickerRepo.saveCustomSticker(bmpView.drawerBitmap)
            } finally {
                eventManager.send(ViewModelEvent.StickerSaved)
            }
        }
    }

    /**
     * 將框選裁切圖片並加入Sticker清單
     */
    fun saveCustomSticker(view: ScissorBoxView, bmpView: DrawView) {
        // Same flow as the freehand overload, driven by the box view's lasso path.
        viewModelScope.launch {
            eventManager.send(ViewModelEvent.Started)
            try {
                view.lassoOriginalPath?.let { lassoPath ->
                    val bitmap = bmpView.extractSelection(lassoPath, 0f, bmpView.measuredWidth, bmpView.measuredHeight)
                    stickerRepo.saveCustomSticker(bitmap)
                } ?: stickerRepo.saveCustomSticker(bmpView.drawerBitmap)
            } catch (e: Exception) {
                stickerRepo.saveCustomSticker(bmpView.drawerBitmap)
            } finally {
                eventManager.send(ViewModelEvent.StickerSaved)
            }
        }
    }

    companion object {
        enum class CropMode {
            CROP_FREEHAND,
            CROP_BOX
        }
    }

    /**
     * Events the screen observes through eventChannel.
     */
    sealed class ViewModelEvent {
        object Started : ViewModelEvent()
        object Cropped : ViewModelEvent()
        object Saved : ViewModelEvent()
        object Finished : ViewModelEvent()
        object StickerSaved : ViewModelEvent()
    }
}
