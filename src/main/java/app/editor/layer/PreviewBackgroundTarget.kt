package app.editor.layer

import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target that sets the bitmap as the view's background, not its image content.
 */
class PreviewBackgroundTarget(private val imageView: ImageView) : CustomTarget<Bitmap>()  {

    // When cleared, the background set in onResourceReady is removed so the bitmap is no longer
    // drawn.
    override fun onLoadCleared(placeholder: Drawable?) {
        imageView.background = null
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        //建立bitmapDrawable對象
        val bitmapDrawable = BitmapDrawable(imageView.resources, resource)
        //設置x方向上繪圖
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT)
        imageView.background = bitmapDrawable
    }
}
