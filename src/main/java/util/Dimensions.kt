package util

import android.content.res.Resources

/** This many dp in pixels, with the system display density. */
val Float.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** This many dp in pixels, unrounded. */
val Float.dpF: Float
    get() = this * Resources.getSystem().displayMetrics.density
