/*
 * Keeps the crop screen's mode, rotation and flip, posting every change to matching LiveData for
 * observers, and passes bitmaps or media files to the sticker repository for saving.
 */
package com.briribex.android.velderex.screen.popup.imagecrop

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.media.MediaStoreFiles
import com.briribex.android.velderex.screen.editor.sticker.StickerRepository

class ImageCropViewModel(
    private val stickerRepo: StickerRepository
) : ViewModel() {

    companion object {
        enum class CropMode {
            CROP_FREEHAND,
            CROP_BOX
        }
    }

    /**
     * Storing before posting keeps the field current at once, while observers get the value later
     * on the main thread.
     */
    var flip: Boolean = false
        set(value) {
            field = value
            flipLiveData.postValue(value)
        }

    var rotateAngle: Float = 0f
        set(value) {
            field = value
            rotateAngleLiveData.postValue(value)
        }

    var cropMode: CropMode = CropMode.CROP_FREEHAND
        set(value) {
            field = value
            cropModeLiveData.postValue(value)
        }
    /**
     * Seeded from the initial property values, so observers see the defaults before any setter
     * runs.
     */
    val cropModeLiveData = MutableLiveData(cropMode)
    val rotateAngleLiveData = MutableLiveData(rotateAngle)
    val flipLiveData = MutableLiveData(flip)

    fun changeCropMode(mode: CropMode) {
        // Skipping an unchanged mode avoids a redundant post to observers.
        if (mode == cropMode) return
        cropMode = mode
    }

    fun rotate() {
        // Steps by quarter turns: 0, 90, 180, 270, then 270 wraps back to 0.
        val newRotateAngle = if (rotateAngle == 270f) {
            0f
        } else {
            rotateAngle + 90
        }
        rotateAngle = newRotateAngle
    }

    suspend fun saveCustomSticker(bitmap: Bitmap) {
        stickerRepo.saveCustomSticker(bitmap)
    }

    suspend fun saveCustomSticker(mediaFile: MediaStoreFiles) {
        stickerRepo.saveCustomSticker(mediaFile)
    }
}
