/*
 * Paints on a DrawView in Robolectric's native graphics mode and reads real pixels back. Each test
 * lays out a 200 by 200 view and feeds it synthetic horizontal strokes. After every step it waits
 * with awaitSnapshots, because the view's history snapshots are written on AsyncTask's serial
 * executor and its refresh is posted to the main looper. One test steps back through the view's
 * UndoRedoManager and checks that a PNG of the result keeps only the first stroke. The other
 * switches the brush to DefaultEraser and checks that it wipes a stroke.
 */
package com.briribex.kdanbrushlib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.AsyncTask
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.briribex.kdanbrushlib.brush.DefaultEraser
import com.briribex.kdanbrushlib.widget.DrawView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawViewPaintingTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Exact measure specs of SIDE force a 200 by 200 size, layout gives the view its bounds, and
     * the wait lets any work queued by sizing finish before a test draws.
     */
    private fun laidOutDrawView(): DrawView {
        val view = DrawView(RuntimeEnvironment.getApplication(), null)
        val spec = View.MeasureSpec.makeMeasureSpec(SIDE, View.MeasureSpec.EXACTLY)
        view.measure(spec, spec)
        view.layout(0, 0, SIDE, SIDE)
        awaitSnapshots()
        return view
    }

    /** A horizontal finger stroke from x 20 to 180 at the given height. */
    private fun stroke(view: DrawView, y: Float) {
        // All events share one down time and are 16 ms apart; moves at x 60, 120 and 180 carry the
        // brush across every column the checks sample.
        val down = 1000L
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20f, y, 0))
        view.onTouchEvent(MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_MOVE, 60f, y, 0))
        view.onTouchEvent(MotionEvent.obtain(down, down + 32, MotionEvent.ACTION_MOVE, 120f, y, 0))
        view.onTouchEvent(MotionEvent.obtain(down, down + 48, MotionEvent.ACTION_MOVE, 180f, y, 0))
        view.onTouchEvent(MotionEvent.obtain(down, down + 64, MotionEvent.ACTION_UP, 180f, y, 0))
        awaitSnapshots()
    }

    /** Snapshots are written on AsyncTask's serial executor; the refresher posts to the main looper. */
    private fun awaitSnapshots() {
        // The serial executor runs tasks in submit order, so once this task runs every snapshot
        // queued before it is done; the looper is idled afterwards so posts from those tasks are
        // handled too.
        val latch = CountDownLatch(1)
        AsyncTask.SERIAL_EXECUTOR.execute { latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A pixel counts as ink when its alpha is above zero.
     */
    private fun inked(bitmap: Bitmap, x: Int, y: Int) = Color.alpha(bitmap.getPixel(x, y)) > 0

    /**
     * Samples x 30, 40 up to 170 on one row, 15 points inside the 20 to 180 stroke, so the brush's
     * rounded ends do not matter; every point must be inked.
     */
    private fun strokeRowsInked(bitmap: Bitmap, y: Int) = (30..170 step 10).all { inked(bitmap, it, y) }

    /**
     * Scans the full width over rows y minus 5 to y plus 5, so for y 150 any pixel in rows 145 to
     * 155 counts.
     */
    private fun anyInkNear(bitmap: Bitmap, y: Int) =
        (0 until bitmap.width).any { x -> (y - 5..y + 5).any { inked(bitmap, x, it) } }

    @Test
    fun twoStrokesThenUndoLeaveOneAndThePngCoversIt() {
        val view = laidOutDrawView()
        stroke(view, 50f)
        stroke(view, 150f)
        assertTrue(strokeRowsInked(view.drawerBitmap, 50))
        assertTrue(strokeRowsInked(view.drawerBitmap, 150))

        // The painter's undo: step back in the view's history and draw from that snapshot.
        val manager = view.undoRedoManager!!
        assertTrue(manager.canUndo(manager.currentKey))
        val step = manager.undo()
        assertNotNull(step)
        // copy with true gives a mutable bitmap, which a Canvas needs to draw into.
        view.bitmap = step!!.copy(Bitmap.Config.ARGB_8888, true)
        view.canvas = Canvas(view.bitmap)
        // After one step back there is a step forward again.
        assertTrue(manager.canRedo(manager.currentKey))

        val png = File(folder.root, "sticker.png")
        // PNG is lossless and ignores the quality value, so the decoded pixels match the view's.
        png.outputStream().use { assertTrue(view.drawerBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
        val saved = png.inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(SIDE, saved.width)
        assertTrue(strokeRowsInked(saved, 50))
        // The second stroke must be gone entirely, not just faded.
        assertFalse(anyInkNear(saved, 150))
    }

    @Test
    fun eraserWipesWhatTheBrushDrew() {
        val view = laidOutDrawView()
        stroke(view, 100f)
        val strokeXs = 30..170 step 10
        // Every sample starts above alpha 100, so the later drop below 8 is a real wipe, not a
        // faint stroke.
        assertTrue(strokeXs.all { Color.alpha(view.drawerBitmap.getPixel(it, 100)) > 100 })

        // The same touch path is repeated with the eraser as the brush.
        view.brush = DefaultEraser(RuntimeEnvironment.getApplication())
        stroke(view, 100f)
        // The eraser's stamps overlap along the stroke, each taking away most of what is left.
        assertTrue(strokeXs.all { Color.alpha(view.drawerBitmap.getPixel(it, 100)) < 8 })
    }

    companion object {
        const val SIDE = 200
    }
}
