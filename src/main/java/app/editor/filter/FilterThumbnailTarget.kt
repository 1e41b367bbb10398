package app.editor.filter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

// Int.MIN_VALUE requests the original image size
class FilterThumbnailTarget(private val holder: FilterAdapter.FilterViewHolder): CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        holder.thumbnail.setImageBitmap(resource)
    }

    /**
     * The placeholder replaces the cleared bitmap, so a recycled bitmap is no longer drawn.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        holder.thumbnail.setImageDrawable(placeholder)
    }
}
