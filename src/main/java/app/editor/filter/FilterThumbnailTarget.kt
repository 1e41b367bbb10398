package app.editor.filter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

// Int.MIN_VALUE requests the original image size
class FilterThumbnailTarget(private val holder: FilterAdapter.FilterViewHolder): z3.c_2<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
    override fun b(resource: Bitmap, transition: a4.b_2<in Bitmap>?) {
        holder.thumbnail.setImageBitmap(resource)
    }

    /**
     * The placeholder drawable is ignored, so the thumbnail keeps its current image until the
     * bitmap arrives.
     */
    override fun m(placeholder: Drawable?) = Unit
}
