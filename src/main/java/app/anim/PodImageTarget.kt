/*
 * Glide target that puts a loaded bitmap into the pod view's image view, requesting the original
 * size through Int.MIN_VALUE. It shows a transparent drawable when the load is cleared and does
 * nothing when the load fails.
 */
package app.anim

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.briribex.android.velderex.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.briribex.android.velderex.screen.widget.PodImageView

class PodImageTarget(private val podView: PodImageView) : CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource
        podView.imageView?.setImageBitmap(bitmap)
    }

    /**
     * Clearing swaps in the transparent drawable so the recycled bitmap is no longer shown.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        podView.imageView?.setImageResource(R.drawable.img_rectangle_transparent)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }
}
