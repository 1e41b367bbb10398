package com.briribex.android.velderex.start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * What the screen shows: a PNG of the activity (with an open dialog drawn over it) and the texts of
 * the views that are shown.
 */
object ScreenReport {

    fun dialogRoot(): View? = (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.window?.decorView

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(root)
        return out
    }

    /** The build's target folder (Surefire's working folder is elsewhere): the one above test-classes. */
    fun targetDir(): File = generateSequence(File(ScreenReport::class.java.getResource("robolectric.properties")!!.toURI())) { it.parentFile }
        .first { it.name == "test-classes" }.parentFile

    fun write(activity: Activity, png: File) {
        val roots = listOfNotNull(activity.window.decorView, dialogRoot())
        val screen = roots.first()
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEach { it.draw(canvas) }
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${png.absolutePath} (${bitmap.width}x${bitmap.height})")
        println("Texts on the screen:")
        roots.flatMap { texts(it) }.forEach { println("  $it") }
    }
}
