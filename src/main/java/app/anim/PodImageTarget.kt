package app.anim

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.PodImageView

class PodImageTarget(private val podView: PodImageView) : z3.c_2(Int.MIN_VALUE, Int.MIN_VALUE) {

    override fun b(resource: Any, transition: a4.b_2?) {
        // Any resource other than a Bitmap throws ClassCastException here.
        val bitmap = resource as Bitmap
        podView.imageView?.setImageBitmap(bitmap)
    }

    override fun i(placeholder: Drawable?) {
        // The given drawable is ignored; a transparent rectangle is shown instead.
        podView.imageView?.setImageResource(R.drawable.img_rectangle_transparent)
    }

    /**
     * The error drawable is ignored, so the current image stays.
     */
    override fun m(errorDrawable: Drawable?) {
    }
}
