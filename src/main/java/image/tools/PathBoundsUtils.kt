package image.tools

import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF

/**
 * Path geometry shared by the brush engine's selection and the crop views.
 */
object PathBoundsUtils {

    /**
     * Exact bounds of the path, rounded to whole pixels: a tap or a straight horizontal or
     * vertical stroke gives an empty width or height.
     */
    @JvmStatic
    fun getPathBounds(path: Path): Rect {
        val bounds = RectF()
        path.computeBounds(bounds, true)
        return Rect().also { bounds.round(it) }
    }

    @JvmStatic
    fun translatePath(dx: Int, dy: Int, path: Path) {
        path.offset(dx.toFloat(), dy.toFloat())
    }
}
