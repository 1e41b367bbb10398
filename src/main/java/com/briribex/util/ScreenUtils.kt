/*
 * Reports display size, density and orientation. The getScreen pair measures the whole display
 * with getRealSize from API 17 onward, while the getAppScreen pair uses getSize, the area left to
 * the app after system decorations. Both pairs return -1 when no window manager is obtained.
 * Density comes from system resources, not from the given context.
 */
package com.briribex.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

object ScreenUtils {
    fun getScreenWidth(context: Context): Int {
        val windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        return if (windowManager != null) {
            val point = Point()
            // Below API 17 this falls back to getSize, so there it returns the same as the app
            // variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.defaultDisplay.getRealSize(point)
            } else {
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getSize(point)
            }
            point.x
        } else {
            -1
        }
    }

    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        return if (windowManager != null) {
            val point = Point()
            // On a portrait 1080 by 2400 panel with a 132-pixel navigation bar, this yields 2400
            // while getAppScreenHeight yields 2268.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.defaultDisplay.getRealSize(point)
            } else {
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getSize(point)
            }
            point.y
        } else {
            -1
        }
    }

    fun getAppScreenWidth(context: Context): Int {
        val windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        return if (windowManager != null) {
            val point = Point()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getSize(point)
            point.x
        } else {
            -1
        }
    }

    fun getAppScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        return if (windowManager != null) {
            val point = Point()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getSize(point)
            point.y
        } else {
            -1
        }
    }

    /**
     * Scale from dp to pixels, equal to densityDpi divided by 160; a 440 dpi screen gives 2.75.
     */
    fun getScreenDensity(): Float = Resources.getSystem().displayMetrics.density

    fun getScreenDensityDpi(): Int = Resources.getSystem().displayMetrics.densityDpi

    /* Screen orientation */
    fun isLandscape(context: Context) = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    fun isPortrait(context: Context) = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

}
