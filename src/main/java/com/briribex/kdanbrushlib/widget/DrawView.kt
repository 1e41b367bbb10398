/*
 * An Android view that holds a drawing bitmap, turns touch input into brush strokes or flood
 * fills, and draws the result scaled to the view's size. Touch points can be corrected through the
 * stylus connection manager, then mapped into bitmap space. From there they grow the brush
 * particle iterator's path, and drawStrokes paints particles onto canvas, or onto the overlay for
 * animated brushes. On release the overlay is merged, a snapshot goes to the undo/redo manager and
 * listeners are told. Touch stays ignored until loadBitmap has run, either through onSizeChanged,
 * resizeCanvas or the drawerBitmap setter. bitmap and canvas must always be replaced as a pair.
 */
package com.briribex.kdanbrushlib.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils

import app.drawview.DrawViewRefresher
import app.stylus.connection.ConnectionManager
import com.briribex.kdanbrushlib.brush.DefaultBrush
import com.briribex.kdanbrushlib.manager.UndoRedoManager

import image.tools.FloodFillThread
import image.tools.PathBoundsUtils

import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel

import kotlin.math.roundToInt

import net.valvirio.android.adonitsdk.constants.ValvirioDeviceData
import net.valvirio.android.adonitsdk.constants.ValvirioPoint

import app.particle.ParticleRenderer

class DrawView : View {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    init {
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.color = Color.WHITE
    }

    /**
     * Pixel sizes for the drawing bitmap. MATCH_VIEW holds the negative MATCH_PARENT constants, so
     * setCanvasColor and onSizeChanged never hand it to createBitmap and use the view's own size
     * instead. The fields are var, so changing one changes that entry for every user.
     */
    enum class CanvasSize(var width: Int, var height: Int) {
        MATCH_VIEW(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        NOTELEDGE_ANDROID(800, 1101),
        NOTELEDGE_IPAD(629, 865),
        ANIMATION_DESK_ANDROID(1024, 768),
        SKETCHPI(960, 1280),
        FULL_HD(1920, 1080),
        HD(1366, 768)
    }

    /**
     * Copied from the loaded bitmap in loadBitmap; the background bitmap is sized from them.
     */
    var bitmapWidth = 0
    var bitmapHeight = 0

    /**
     * Starts true, so onTouchEvent ignores every event until loadBitmap clears it or setLock
     * changes it.
     */
    private var locked = true
    /**
     * Set by loadBitmap. Once true, onSizeChanged stops replacing the bitmap, and every later load
     * adds an undo snapshot.
     */
    var initialized = false
    /**
     * The drawing itself. Assigning it takes the bitmap as is (undo and redo restore through it,
     * together with canvas); drawerBitmap goes through loadBitmap instead.
     */
    var bitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    /**
     * Reading it returns bitmap. Writing it goes through loadBitmap, which on its main path copies
     * the pixels into a new bitmap and recycles the one passed in, so callers must not reuse it.
     */
    var drawerBitmap: Bitmap
        get() {
            return bitmap
        }
        set(value) {
            loadBitmap(value)
            invalidate()
        }
    /**
     * Every stroke, stamp and overlay merge draws through this canvas, so it has to be rebuilt
     * whenever bitmap is replaced, or drawing lands in the old bitmap.
     */
    var canvas: Canvas = Canvas(bitmap)
    /**
     * Created per stroke on ACTION_DOWN for animated brushes, merged into the drawing on
     * ACTION_UP, then set back to null.
     */
    var overlayBitmap: Bitmap? = null
    /**
     * Set to true on every ACTION_DOWN; this view never clears it.
     */
    var drawerViewDirty = false
    /**
     * A solid bgColor fill rebuilt by each loadBitmap, and null when bgColor is transparent.
     * onDraw paints it under the drawing rather than into bitmap, so undo snapshots hold the
     * strokes only.
     */
    var backgroundBitmap: Bitmap? = null
        private set
    var overlayCanvas: Canvas? = null
    /**
     * Obtained on the first ACTION_DOWN and cleared on later ones; it is fed events already scaled
     * to bitmap space.
     */
    var velocityTracker: VelocityTracker? = null
    /**
     * Replaced on every stylus ACTION_DOWN, even with null; ACTION_MOVE and ACTION_UP copy a value
     * from it into their adjusted point.
     */
    var deviceData: ValvirioDeviceData? = null
    val listeners = ArrayList<DrawViewListener>()

    /**
     * With MATCH_VIEW, the first onSizeChanged creates a bitmap the size of the view; other
     * entries only take effect through resizeCanvas or setCanvasColor.
     */
    var canvasSize: CanvasSize = CanvasSize.MATCH_VIEW

    var bgColor: Int = Color.TRANSPARENT
        private set

    /**
     * The key used both for the cache lookup in loadBitmap and for every snapshot. The setter
     * forwards it only to the manager present at that moment.
     */
    var undoRedoKeyPrefix: String = ""
        set(value) {
            field = value
            undoRedoManager?.currentKey = value
        }

    /**
     * Keeps a snapshot of the drawing after each stroke; its changes redraw the listeners on the
     * main thread.
     */
    var undoRedoManager: UndoRedoManager? = UndoRedoManager(context, hashCode().toString()).also { it.refresher = DrawViewRefresher(this) }
        set(value) {
            // The same instance is a no-op, so its refresher is not replaced.
            if (field == value) return
            value?.refresher = DrawViewRefresher(this)
            // The current undoRedoKeyPrefix is not pushed to the new manager here.
            field = value
        }

    /**
     * The new brush refreshes its bitmap before listeners hear of it. The field is assigned only
     * after the loop, so inside onBrushChanged the brush property still returns the old brush.
     */
    var brush: ParticleRenderer = DefaultBrush(context)
        set(value) {
            value.updateBitmap()
            for (listener in listeners) {
                listener.onBrushChanged(value)
            }
            field = value
        }

    /**
     * Added to the selection path offset in extractSelection, as a shift between view and drawing
     * coordinates.
     */
    var origin = Point(0, 0)

    /**
     * Recomputed from getLocationInWindow on every read, so it follows the view if it moves in the
     * window.
     */
    private val absolutePosition: Point
        get() {
            val location = IntArray(2)
            getLocationInWindow(location)
            return Point(location[0], location[1])
        }

    fun setLock(locked: Boolean) {
        this.locked = locked
    }

    /**
     * For a fixed size, resizeCanvas rebuilds the background right away but also replaces the
     * drawing with an empty bitmap. For MATCH_VIEW the colour is only stored and applies at the
     * next loadBitmap.
     */
    fun setCanvasColor(color: Int) {
        bgColor = color
        if (canvasSize != CanvasSize.MATCH_VIEW) resizeCanvas(canvasSize)
    }

    /**
     * Crops the drawing to a path given in window coordinates and returns it at view scale. For
     * example, a 1920x1080 drawing in a 960x540 view scales the path by 2, so a 50x30 selection is
     * cut as a 100x60 crop and returned at 50x30. Bounds with zero width or height make
     * createBitmap throw.
     */
    fun extractSelection(path: Path?, angle: Float, viewWidth: Int, viewHeight: Int): Bitmap {
        val newPath = Path(path)
        val scaleMatrix = Matrix()
        // Window coordinates become view coordinates plus origin before the view-to-bitmap scale
        // is applied.
        newPath.offset(-absolutePosition.x.toFloat() + origin.x, -absolutePosition.y.toFloat() + origin.y)
        scaleMatrix.postScale((drawerBitmap.width.toFloat()) / viewWidth, (drawerBitmap.height.toFloat()) / viewHeight)
        newPath.transform(scaleMatrix)
        val selectionRect = PathBoundsUtils.getPathBounds(newPath)

        val newBitmap = Bitmap.createBitmap(selectionRect.width(), selectionRect.height(), Bitmap.Config.ARGB_8888)
        val newCanvas = Canvas(newBitmap)

        // Shifts the crop's top-left corner to 0,0. The clip is set before the rotation, so it
        // stays on the unrotated path while the drawing turns by -angle about the crop's centre
        // underneath it.
        newCanvas.translate(-selectionRect.left.toFloat(), -selectionRect.top.toFloat())
        newCanvas.clipPath(newPath)
        newCanvas.rotate(-angle, selectionRect.centerX().toFloat(), selectionRect.centerY().toFloat())
        newCanvas.drawBitmap(drawerBitmap, 0F, 0F, null)

        val newMatrix = Matrix()
        // The inverse of the earlier scale, bringing the crop back to view size.
        newMatrix.postScale((viewWidth.toFloat()) / (drawerBitmap.width.toFloat()), (viewHeight.toFloat()) / (drawerBitmap.height.toFloat()))
        val outputBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.width, newBitmap.height, newMatrix, false)
        newBitmap.recycle()
        return outputBitmap
    }

    /**
     * Paints every non-null particle the brush iterator yields, using the iterator's current
     * matrix and the brush paint. Particles go to the overlay when visibility is 0 and the brush
     * is animated; otherwise they go to the drawing. With no overlay canvas, those particles are
     * dropped. Any exception ends the pass without rethrowing and also skips the nextSize update.
     */
    fun drawStrokes() {
        try {
            for (img in brush.particleIterator) {
                val bitmap = img
                if (bitmap != null) {
                    if (brush.getVisibility() == 0 && brush.isAnimated()) {
                        overlayCanvas?.drawBitmap(bitmap, brush.particleIterator.matrix, brush.getPaint())
                    } else {
                        canvas.drawBitmap(bitmap, brush.particleIterator.matrix, brush.getPaint())
                    }
                }
            }

            // Carries the size reached in this pass into the next move, where it becomes
            // scaleFactor.
            brush.nextSize = brush.prevSize
        } catch (e: Exception) {
            // ignored
        }

    }

    /**
     * Adopts a bitmap as the drawing, unlocks touch and rebuilds the background. The snapshot
     * decision is made before initialized is set: later loads always snapshot. The first load
     * snapshots only when a manager exists and has no cache for the key, so an existing history is
     * not extended with the opening image.
     */
    fun loadBitmap(bitmap: Bitmap) {
        val isNotFirstOpen = if (initialized) {
            true
        } else {
            undoRedoManager?.let {
                !it.hasUndoRedoCache(undoRedoKeyPrefix)
            } ?: false
        }

        System.gc()

        // From here on, onTouchEvent accepts input.
        locked = false
        initialized = true

        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height
        var newBitmap: Bitmap?
        var aFile: RandomAccessFile? = null

        // Copies the pixels through a memory-mapped temp file in the cache directory, at 4 bytes
        // per ARGB_8888 pixel: 1920x1080 maps 8,294,400 bytes. The source is recycled before the
        // new mutable bitmap is filled from the same buffer. Every call reuses the same file name.
        try {
            val path = "${context.cacheDir.absolutePath}/temp.txt"
            val file = File(path)
            file.parentFile.mkdirs()
            aFile = RandomAccessFile(file, "rw")
            val w = bitmap.width
            val h = bitmap.height
            val inChannel = aFile.channel
            val buf = inChannel.map(FileChannel.MapMode.READ_WRITE, 0, 4L * (w * h))
            bitmap.copyPixelsToBuffer(buf)
            bitmap.recycle()

            newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

            // copyPixelsToBuffer advanced the buffer position, so it has to be rewound before
            // reading the pixels back.
            buf.position(0)
            newBitmap.copyPixelsFromBuffer(buf)
            inChannel.close()
            aFile.close()
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { aFile?.close() }

            // If the mapped copy fails, a plain mutable ARGB_8888 copy is used instead.
            newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }

        // bitmap and canvas are swapped together; if no bitmap came out, the previous pair stays.
        newBitmap?.let {
            this.bitmap = it
            canvas = Canvas(it)
        }

        // Add new canvas into undoRedoManager
        if (isNotFirstOpen) {
            // Snapshot of the freshly loaded image; a failure is only logged, and loading carries
            // on.
            undoRedoManager?.apply {
                System.gc()
                try {
                    addBitmapToUndoRedoCache(undoRedoKeyPrefix, drawerBitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Add backgroundBitmap
        if (bgColor != Color.TRANSPARENT) {
            // Sized from bitmapWidth and bitmapHeight, so it covers exactly the drawing that
            // onDraw scales over it.
            val bgBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val bgCanvas = Canvas(bgBitmap)
            bgCanvas.drawColor(bgColor)
            backgroundBitmap = bgBitmap
        } else {
            backgroundBitmap = null
        }
    }

    /**
     * update bitmapWidth and bitmapHeight
     */
    fun resizeCanvas(size: CanvasSize) {
        // Creates a blank bitmap of the entry's size, so any existing drawing is lost. loadBitmap
        // then copies it into yet another bitmap and recycles this one, replacing bitmap again.
        // MATCH_VIEW's negative sizes make createBitmap throw.
        val newBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        bitmap = newBitmap
        loadBitmap(newBitmap)
    }

    /**
     * Scales a view point into bitmap space. With a 960x540 view and a 1920x1080 drawing, (100,
     * 50) becomes (200, 100). A view of zero size yields infinite or NaN values, which ACTION_MOVE
     * checks for.
     */
    fun toBitmapPoint(x: Float, y: Float): PointF {
        // bitmap width/height have to map to view width/height
        val currentX = (drawerBitmap.width.toFloat() / width.toFloat()) * x
        val currentY = (drawerBitmap.height.toFloat() / height.toFloat()) * y
        return PointF(currentX, currentY)
    }

    private val bitmapPaint = Paint().apply { isFilterBitmap = false }
    /**
     * Clears the bitmap filter flag on every bitmap drawn in onDraw, so scaled pixels stay
     * hard-edged until filterBitmap is set.
     */
    private var drawFilter = PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0)

    /**
     * When true, onDraw adds bitmap filtering and smooths the scaled drawing; when false, it
     * removes filtering. Setting the same value again does nothing.
     */
    var filterBitmap: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            bitmapPaint.isFilterBitmap = value

            drawFilter = when (field) {
                true -> PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG)
                false -> PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0)
            }
        }

    /**
     * Paints the background, then the drawing, then the overlay, all scaled from bitmap to view; a
     * 1920x1080 drawing in a 960x540 view is drawn at 0.5. The overlay uses the brush paint so it
     * looks the way it will once merged on ACTION_UP. The caller's draw filter is saved and put
     * back explicitly.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val beforeDrawFilter = canvas.drawFilter
        canvas.run {
            save()
            drawFilter = this@DrawView.drawFilter
            scale(
                    this@DrawView.width.toFloat() / drawerBitmap.width,
                    this@DrawView.height.toFloat() / drawerBitmap.height
            )
            backgroundBitmap?.let { drawBitmap(it, 0F, 0F, bitmapPaint) }
            drawBitmap(drawerBitmap, 0F, 0F, bitmapPaint)
            overlayBitmap?.let { drawBitmap(it, 0F, 0F, brush.getPaint()) }
            restore()
            drawFilter = beforeDrawFilter
        }
    }

    /**
     * Only before the first load and only for MATCH_VIEW; later size changes keep the bitmap, and
     * onDraw rescales it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!initialized && canvasSize == CanvasSize.MATCH_VIEW) {
            val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap = newBitmap
            loadBitmap(newBitmap)
        }
    }

    /**
     * While locked, it returns false so the events pass on to other handlers.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) {
            return false
        }

        // Masking drops the pointer index, so secondary-pointer actions fall through and are
        // ignored.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                drawerViewDirty = true
                if (brush.isAnimated()) {
                    val bitmap = Bitmap.createBitmap(drawerBitmap.width, drawerBitmap.height, Bitmap.Config.ARGB_8888)
                    overlayCanvas = Canvas(bitmap)
                    overlayBitmap = bitmap
                }

                val timestamp = System.currentTimeMillis()
                // Resets the brush's per-stroke state. Clearing the colour histories makes
                // ACTION_MOVE rebuild them from the stroke's first opaque sample.
                brush.bufferIndex = 0
                brush.alphaBuffer = null
                brush.redHistory = null
                brush.greenHistory = null
                brush.blueHistory = null
                brush.historyIndex = 0
                brush.drawnCount = 0
                val valvirioPoint: ValvirioPoint
                val touchPoint: PointF
                // Only when the connection manager reports state 2 is the point corrected by the
                // device service's down adjustment at this timestamp; otherwise raw event
                // coordinates are used. A failure is logged and leaves the point unadjusted.
                if (ConnectionManager.getInstance().connectionState == 2) {
                    System.currentTimeMillis().let {
                        // Create a touch point which uses the new x,y coordinates
                        valvirioPoint = ValvirioPoint(event.x, event.y)
                        // Use the ValvirioTouch library to get the adjusted coordinates for
                        // this touch event
                        if (ConnectionManager.getInstance().deviceService != null) {
                            try {
                                val data = ConnectionManager.getInstance().deviceService.getDeviceData(timestamp)
                                if (data != null) {
                                    ConnectionManager.getInstance().deviceService.getDownAdjustment(event.x, event.y, timestamp)?.let { offset ->
                                        valvirioPoint.j += offset.j
                                        valvirioPoint.k += offset.k
                                    }
                                }
                                deviceData = data
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    touchPoint = toBitmapPoint(valvirioPoint.j, valvirioPoint.k)
                } else {
                    touchPoint = toBitmapPoint(event.x, event.y)
                }


                // Restores the configured tint for each stroke, since ACTION_MOVE keeps
                // overwriting tintColor with a blended colour.
                brush.tintColor = brush.getTintColorRes()
                // Visibility 2 fills on touch instead of stroking. getPixel throws
                // IllegalArgumentException for a point outside the bitmap, so such a touch fills
                // nothing. The undo snapshot for the fill is taken on ACTION_UP.
                if (brush.getVisibility() == 2) {
                    // Fill the touched region
                    try {
                        val targetColor = drawerBitmap.getPixel(touchPoint.x.roundToInt(), touchPoint.y.roundToInt())
                        val replaceColor = ColorUtils.setAlphaComponent(brush.getTintColorRes(), brush.getAlphaConfig().value)
                        FloodFillThread(drawerBitmap, Point(touchPoint.x.roundToInt(), touchPoint.y.roundToInt()), targetColor, replaceColor).run()
                        invalidate()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                } else {
                    // The velocity tracker gets bitmap-space coordinates, so the speeds measured
                    // in ACTION_MOVE share the drawing's scale.
                    val transformedEvent = MotionEvent.obtain(event)
                    val transformMatrix = Matrix()
                    // Revert the scale mapping of the views diminsions to the bitmap diminsions
                    transformMatrix.setScale(
                            drawerBitmap.width.toFloat() / width,
                            drawerBitmap.height.toFloat() / height
                    )
                    transformedEvent.transform(transformMatrix)
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain()
                    } else {
                        velocityTracker!!.clear()
                    }
                    velocityTracker?.addMovement(transformedEvent)

                    // An empty path and a distance of 1 start the stroke; the touch point then
                    // becomes its first point.
                    brush.particleIterator.run {
                        distance = 1
                        path.reset()
                        pathMeasure.setPath(path, false)
                    }
                    brush.particleIterator.path.moveTo(touchPoint.x, touchPoint.y)
                    transformedEvent.recycle()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val valvirioPoint: ValvirioPoint
                val touchPoint: PointF
                // The same correction as on ACTION_DOWN, using the move adjustment.
                if (ConnectionManager.getInstance().connectionState == 2) {
                    System.currentTimeMillis().let {
                        // Create a touch point which uses the new x,y coordinates
                        valvirioPoint = ValvirioPoint(event.x, event.y)
                        // Use the ValvirioTouch library to get the adjusted coordinates for
                        // this touch event
                        if (ConnectionManager.getInstance().deviceService != null) {
                            try {
                                ConnectionManager.getInstance().deviceService.getMoveAdjustment(event.x, event.y, it)?.let { offset ->
                                    valvirioPoint.j += offset.j
                                    valvirioPoint.k += offset.k
                                }
                                deviceData?.also { valvirioPoint.n = it.l.toDouble() }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    touchPoint = toBitmapPoint(valvirioPoint.j, valvirioPoint.k)
                } else {
                    touchPoint = toBitmapPoint(event.x, event.y)
                }

                // Sample the color under the stroke, outside the bitmap counts as transparent
                val extractedColor: Int = if (!touchPoint.x.isNaN() && !touchPoint.y.isNaN()) {
                    val pixelX = touchPoint.x.roundToInt()
                    val pixelY = touchPoint.y.roundToInt()
                    when (pixelX >= 0 && drawerBitmap.width > pixelX && pixelY >= 0 && drawerBitmap.height > pixelY) {
                        true -> drawerBitmap.getPixel(pixelX, pixelY)
                        false -> 0
                    }
                } else {
                    0
                }

                // Blend the tint color with the sampled color
                val alpha = 0.5F
                // mix weighs the sample by its blue channel alone. An opaque 0xFF8040C0 sample
                // under a tint of 0xFF0000FF gives mix 192/255*0.5 = 0.376 and inverse 0.624. That
                // makes r 48, g 24 and blue 231, while alpha is 0.2*255 + 0.8*255 = 255.
                val lerp = alpha.coerceIn(0F, 1F)
                val nextColor = brush.tintColor
                val extractedAlpha = (extractedColor shr 24) and 0xFF
                val extractedBlue = (extractedColor and 0xFF).toFloat()
                val mix = extractedBlue / 255F * lerp
                val newAlpha: Int = (extractedAlpha * 0.2 + ((nextColor shr 24) and 0xFF) * 0.8).toInt()
                val inverse = 1F - mix
                val r: Int = ((((extractedColor and 0xFF0000) shr 16) * mix + ((nextColor and 0xFF0000) shr 16) * inverse).toInt())
                val g: Int = ((((extractedColor and 0xFF00) shr 8) * mix + ((nextColor and 0xFF00) shr 8) * inverse).toInt())
                val blue: Int = ((extractedBlue * mix + (nextColor and 0xFF) * inverse).toInt())
                // A sample with alpha under 60 keeps the tint as is and leaves the history
                // untouched. Otherwise the blend goes into a ring of colorHistorySize slots, and
                // the integer average of all slots is used. The first opaque sample fills every
                // slot, so the average starts at that colour rather than being pulled towards
                // zero. colorHistorySize must be at least 1, or indexing throws.
                val newColor: Int = when (extractedAlpha < 60) {
                    true -> nextColor
                    false -> {
                        // Average the blended color over the recent samples
                        if (brush.redHistory == null || brush.greenHistory == null || brush.blueHistory == null) {
                            val historySize = brush.colorHistorySize
                            val reds = IntArray(historySize).also { brush.redHistory = it }
                            val greens = IntArray(historySize).also { brush.greenHistory = it }
                            val blues = IntArray(historySize).also { brush.blueHistory = it }
                            for (index in 0 until historySize) {
                                reds[index] = r
                                greens[index] = g
                                blues[index] = blue
                            }
                        }
                        val reds = brush.redHistory
                        reds?.set(brush.historyIndex, r)
                        brush.greenHistory?.set(brush.historyIndex, g)
                        brush.blueHistory?.set(brush.historyIndex, blue)
                        val redSum = reds?.sum() ?: 0
                        val greenSum = brush.greenHistory?.sum() ?: 0
                        val blueSum = brush.blueHistory?.sum() ?: 0
                        val size = brush.colorHistorySize
                        val averageRed = redSum / size
                        val averageGreen = greenSum / size
                        val averageBlue = blueSum / size
                        val nextIndex = brush.historyIndex + 1
                        brush.historyIndex = if (nextIndex >= size) 0 else nextIndex
                        // Packs the averaged channels with the blended alpha back into one ARGB
                        // int.
                        averageBlue or ((averageRed shl 16) or (newAlpha shl 24) or (averageGreen shl 8))
                    }
                }
                // Each move feeds the previous blended colour into the next blend, so the colour
                // drifts along the stroke until the next ACTION_DOWN resets it.
                brush.tintColor = newColor

                brush.alpha = brush.getAlphaConfig().value

                if (brush.getVisibility() != 2) {
                    val transformedEvent = MotionEvent.obtain(event)
                    val transformMatrix = Matrix()
                    transformMatrix.setScale(
                            drawerBitmap.width.toFloat() / width,
                            drawerBitmap.height.toFloat() / height
                    )
                    transformedEvent.transform(transformMatrix)

                    velocityTracker?.let {
                        it.addMovement(transformedEvent)
                        // Speeds are in pixels per 100 ms, with each axis capped at 800. Their sum
                        // is capped again and divided by 800, giving prevSize from 0 to 1: vx 300
                        // and vy -200 give 500/800 = 0.625.
                        it.computeCurrentVelocity(100,  800F)
                        val velocity = Math.abs(it.xVelocity) + Math.abs(it.yVelocity)
                        brush.prevSize = Math.min(velocity, 800F) / 800F
                    }

                    // The path is built from the scaled event coordinates, including the batched
                    // history; the stylus-adjusted touchPoint only feeds colour sampling here.
                    // While the path reports empty, a historical point only moves its start.
                    val iterator = brush.particleIterator
                    for (j in 0 until transformedEvent.historySize) {
                        val num1: Float = transformedEvent.getHistoricalX(j)
                        val num2: Float = transformedEvent.getHistoricalY(j)
                        val pointF = PointF(num1, num2)
                        if (iterator.path.isEmpty) {
                            iterator.path.moveTo(pointF.x, pointF.y)
                            continue
                        }
                        iterator.path.lineTo(pointF.x, pointF.y)
                    }
                    // The event's own point comes after its batched history.
                    iterator.path.lineTo(transformedEvent.x, transformedEvent.y)
                    // The length is read before setPath, so the difference afterwards is exactly
                    // the new growth.
                    val lastLength = iterator.pathMeasure.length
                    // This local takes the iterator's renderer and shadows the brush property for
                    // the rest of the block.
                    val brush: ParticleRenderer = iterator.renderer
                    iterator.pathMeasure.setPath(iterator.path, false)
                    if (brush.getSpeedConfig().enabled) {
                        transformedEvent.historySize
                        // nextSize holds the prevSize left by the previous drawStrokes pass, so
                        // the size eases from that value towards the current speed.
                        brush.scaleFactor = brush.nextSize
                        // Size change per unit of new path length: prevSize 0.5, scaleFactor 0.3
                        // and 20 new pixels give 0.01. If the path did not grow, step is left as
                        // it was.
                        val grownLength = iterator.pathMeasure.length - lastLength
                        if (grownLength > 0F) {
                            iterator.step = (brush.prevSize - brush.scaleFactor.toFloat()) / grownLength
                        }
                    }

                    // Paints particles along the newly added stretch of path.
                    this.drawStrokes()
                    transformedEvent.recycle()
                }
                invalidate()
            }

            // A cancel is handled like a release, so a cancelled stroke is still stamped, merged,
            // snapshotted and reported.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {


                val valvirioPoint: ValvirioPoint
                val touchPoint: PointF
                // The same correction as on ACTION_DOWN, using the up adjustment.
                if (ConnectionManager.getInstance().connectionState == 2) {
                    System.currentTimeMillis().let {
                        // Create a touch point which uses the new x,y coordinates
                        valvirioPoint = ValvirioPoint(event.x, event.y)
                        // Use the ValvirioTouch library to get the adjusted coordinates for
                        // this touch event
                        if (ConnectionManager.getInstance().deviceService != null) {
                            try {
                                ConnectionManager.getInstance().deviceService.getUpAdjustment(event.x, event.y, it)?.let { offset ->
                                    valvirioPoint.j += offset.j
                                    valvirioPoint.k += offset.k
                                }
                                deviceData?.also { valvirioPoint.n = it.l.toDouble() }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    touchPoint = toBitmapPoint(valvirioPoint.j, valvirioPoint.k)
                } else {
                    touchPoint = toBitmapPoint(event.x, event.y)
                }


                // Visibility 3 skips drawing, the path reset, the snapshot and the listeners.
                // Visibility 2 skips only the drawing, so the fill done on ACTION_DOWN is still
                // snapshotted and reported.
                val visibility = brush.getVisibility()
                if (visibility != 3) {
                    if (visibility != 2) {
                        if (brush.particleIterator.pathMeasure.length < brush.getMotionConfig().value) {
                            // Stroke too short: stamp a single particle at the touch point
                            val bitmap = brush.bitmap
                            var matrix = Matrix()
                            // Centres the brush bitmap on the point, with integer halves: a 32x32
                            // bitmap at (100, 100) is placed at (84, 84). Only visibility 0
                            // actually stamps.
                            matrix.postTranslate(touchPoint.x - (bitmap.width / 2), touchPoint.y - (bitmap.height / 2))

                            when  {
                                brush.getVisibility() == 0 ->
                                    when {
                                        brush.isAnimated() -> overlayCanvas?.drawBitmap(bitmap, matrix, brush.getPaint())
                                        else -> canvas.drawBitmap(bitmap, matrix, brush.getPaint())
                                    }
                            }
                            invalidate()
                        } else {
                            drawStrokes()
                        }
                        // The animated overlay is merged into the drawing after the final
                        // particles are added.
                        overlayBitmap?.let { canvas.drawBitmap(it, 0F, 0F, brush.getPaint()) }
                    }

                    // Leaves an empty path so the next stroke cannot join this one.
                    brush.particleIterator.run {
                        distance = 1
                        path.reset()
                        pathMeasure.setPath(path, false)
                    }



                    // Taken after the overlay merge, so the snapshot includes the animated
                    // particles.
                    undoRedoManager?.apply {
                        System.gc()
                        try {
                            addBitmapToUndoRedoCache(undoRedoKeyPrefix, drawerBitmap)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // onUpdate fires once per committed stroke, after its snapshot.
                    for (listener in listeners) {
                        listener.onUpdate()
                    }
                }
                invalidate()

                if (brush.isAnimated()) {
                    // overlayCanvas still points at the dropped bitmap until the next ACTION_DOWN
                    // replaces it.
                    overlayBitmap = null
                }
            }
        }
        // Consuming every unlocked event keeps the rest of the gesture coming to this view.
        return true
    }

    companion object {

        /**
         * Calls onRedraw on each listener of the given view, in the order they were added.
         */
        fun notifyListeners(drawView: DrawView) {
            for (listener in drawView.listeners) {
                listener.onRedraw()
            }
        }
    }

    /**
     * onRedraw comes from notifyListeners, and onUpdate after each committed stroke.
     * onBrushChanged comes before the brush property switches to the new brush.
     */
    interface DrawViewListener {
        fun onRedraw()
        fun onUpdate()
        fun onBrushChanged(selectedItem: ParticleRenderer)
    }

}
