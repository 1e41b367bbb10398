package app.transformation

import android.graphics.Bitmap
import com.briribex.android.velderex.screen.editor.podeditor.WovFilterTransformation
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * A scene filter's thumbnail: the picture cropped to the thumbnail's shape, then run through the
 * engine's own picture filter with the filter's effect config, as the video gets it.
 */
fun composeGlFilterTransformation(filterString: String): Transformation<Bitmap> =
    MultiTransformation(CenterCrop(), WovFilterTransformation(filterString))
