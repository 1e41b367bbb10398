/*
 * Drives UndoRedoManager directly with small solid bitmaps or large random ones. Each manager gets
 * its own name, and its listener counts change callbacks in changes. snapshot adds a bitmap and
 * then waits for AsyncTask's serial executor and the main looper, so the step is stored and any
 * callback has run before the next check. currentKey, currentIndexes and maxIndexes show where the
 * history stands, and tearDown resets the disk stats the second test fakes.
 */
package com.briribex.kdanbrushlib.manager

import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UndoRedoManagerTest {
    private var changes = 0

    private fun manager(name: String) = UndoRedoManager(
        RuntimeEnvironment.getApplication(), name,
        object : UndoRedoManager.UndoRedoListener {
            override fun onUndoRedoChanged() {
                changes++
            }
        }
    )

    private fun snapshot(manager: UndoRedoManager, bitmap: Bitmap) {
        manager.addBitmapToUndoRedoCache(bitmap)
        val latch = CountDownLatch(1)
        AsyncTask.SERIAL_EXECUTOR.execute { latch.countDown() }
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * eraseColor fills every pixel, so pixel (0, 0) tells which colour a step holds.
     */
    private fun filled(color: Int, side: Int = 8) =
        Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @After
    fun tearDown() {
        ShadowStatFs.reset()
    }

    @Test
    fun historyStopsAtItsEndsAndANewStepDropsTheRedoSide() {
        val manager = manager("ends")
        snapshot(manager, filled(Color.RED))
        // With one step there is nothing before it and nothing after.
        assertFalse(manager.canUndo())
        assertFalse(manager.canRedo())

        snapshot(manager, filled(Color.GREEN))
        // The same picture again is no new step.
        snapshot(manager, filled(Color.GREEN))
        snapshot(manager, filled(Color.BLUE))
        // Red, green, blue: three stored steps, so the highest index is 2.
        assertEquals(2, manager.maxIndexes[manager.currentKey])
        // One callback per stored step; the repeated green added none.
        assertEquals(3, changes)

        assertEquals(Color.GREEN, manager.undo()!!.getPixel(0, 0))
        assertEquals(Color.RED, manager.undo()!!.getPixel(0, 0))
        assertFalse(manager.canUndo())
        // At the oldest step undo returns null.
        assertNull(manager.undo())
        assertTrue(manager.canRedo())
        assertEquals(Color.GREEN, manager.redo()!!.getPixel(0, 0))

        // Adding after a step back discards the blue step that could have been redone.
        snapshot(manager, filled(Color.YELLOW))
        assertFalse(manager.canRedo())
        assertNull(manager.redo())
        // Undo from yellow goes to green, the step it was added after.
        assertEquals(Color.GREEN, manager.undo()!!.getPixel(0, 0))
    }

    @Test
    fun theDiskLimitDropsTheOldestStepsFirst() {
        // Half of 2 MB free is below the floor, so the history gets its smallest size, 3 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 512, 512, 512)
        val manager = manager("limit")
        // A fixed seed gives the same pixels on every run.
        val random = Random(7)
        // Noise does not compress: each 512 x 512 step takes about 1 MB on disk.
        repeat(5) {
            // The top byte is forced to 0xFF so every pixel is opaque and only the colour bits are
            // random.
            val pixels = IntArray(512 * 512) { random.nextInt() or (0xFF shl 24) }
            snapshot(manager, Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888))
        }
        // The five steps got indexes 0 to 4, even though older ones were dropped.
        assertEquals(4, manager.currentIndexes[manager.currentKey])
        var steps = 0
        while (manager.canUndo()) {
            manager.undo()
            steps++
        }
        // At about 1 MB per step under a 3 MB limit, only the newest two or three steps fit, so
        // one or two steps back remain.
        assertTrue("steps back: $steps", steps in 1..2)
    }
}
