/*
 * Hosts a full-screen dialog where the user paints a sticker on a DrawView, picks a color, size
 * and opacity, switches among pencil, marker, brush, pen and eraser, steps through undo and redo
 * history, and saves the result. onCreateView builds StickerPaintingBinding by hand. onViewCreated
 * then wires the draw view, the color list, the two snapping sliders and the click handlers before
 * it starts observing the view model. Tool and slider choices go into StickerPaintingViewModel
 * through updateBrush, setPaintParameter and switchPaintType, and view-model LiveData comes back
 * through observer classes that receive this fragment. Undo and redo read step bitmaps from the
 * draw view's UndoRedoManager and swap them into the view through restoreHistoryBitmap.
 */
package com.briribex.android.velderex.screen.editor.sticker

import app.anim.ColorAdapter
import app.anim.ScrollPageListener
import app.anim.SliderAdapter
import analytics2.EventBroadcaster
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.particle.ParticleRenderer
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintParameter.COLOR
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintParameter.OPACITY
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintParameter.SIZE
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintType.BRUSH
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintType.ERASER
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintType.MARKER
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintType.PEN
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.PaintType.PENCIL
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.kdanbrushlib.widget.DrawView
import com.briribex.android.velderex.databinding.StickerPaintingBinding
import com.briribex.kdanbrushlib.manager.UndoRedoManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.util.attachSnapHelper
import app.drawview.DrawViewRefresher
import app.util.MathUtils
import java.io.File
import java.io.RandomAccessFile
import java.nio.Buffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * A full-screen dialog fragment for painting a sticker; its state lives in the view model, the
 * manually built binding and the two snap helpers declared at the bottom of the class.
 */
class StickerPaintingFragment : BaseFullScreenDialogFragment() {

    /**
     * Builds the dialog through the base class and passes it the right-side animation style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createFullScreenDialog(savedInstanceState, R.style.RightDialogAnimation)
    }

    /**
     * Fills the color strip from Config.colorHexes; a tap sends the color to the view model with
     * settled = true, because a tap is a final choice and not a scroll still in motion.
     */
    private fun setupColorSelector() {
        binding.editorPaintingRvColor.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ColorAdapter(
                Config.colorHexes,
                object : ColorAdapter.OnColorSelectedListener {
                    override fun onColorSelected(color: Int) {
                        viewModel.updateBrush(color = color, settled = true)
                    }
                }
            )
        }
    }

    /**
     * Sets up the size and opacity strips the same way: each is forced to Config.totalWidth, laid
     * out horizontally, given its SliderAdapter, and given a LinearSnapHelper that reports snapped
     * positions to pageListener.
     */
    private fun setupSlider() {
        binding.editorPaintingRvSize.run {
            layoutParams.width = Config.totalWidth
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = sizeItems
        }
        // Reuses a snap helper kept from an earlier view so a recreated view does not get a second
        // one; the field also keeps it so onDestroyView can detach it.
        val snapHelper = sizeSnapHelper ?: LinearSnapHelper().also {
            sizeSnapHelper = it
        }
        binding.editorPaintingRvSize.attachSnapHelper(snapHelper, pageListener)
        binding.editorPaintingRvOpacity.run {
            layoutParams.width = Config.totalWidth
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = opacityItems
        }
        val snapHelper2 = opacitySnapHelper ?: LinearSnapHelper().also {
            opacitySnapHelper = it
        }
        binding.editorPaintingRvOpacity.attachSnapHelper(snapHelper2, pageListener)
    }

    /**
     * The three labels choose which parameter the panel edits, the five tool icons switch the
     * paint type, and done, undo and redo act on the draw view directly.
     */
    private fun setupEvents() {
        binding.editorPaintingTvColor.setOnClickListener { viewModel.setPaintParameter(COLOR) }
        binding.editorPaintingTvSize.setOnClickListener { viewModel.setPaintParameter(SIZE) }
        binding.editorPaintingTvOpacity.setOnClickListener { viewModel.setPaintParameter(OPACITY) }
        binding.editorPaintingIvPencil.setOnClickListener { viewModel.switchPaintType(PENCIL) }
        binding.editorPaintingIvMarker.setOnClickListener { viewModel.switchPaintType(MARKER) }
        binding.editorPaintingIvBrush.setOnClickListener { viewModel.switchPaintType(BRUSH) }
        binding.editorPaintingIvPen.setOnClickListener { viewModel.switchPaintType(PEN) }
        binding.editorPaintingIvEraser.setOnClickListener { viewModel.switchPaintType(ERASER) }
        binding.editPaintingIvDone.setOnClickListener {
            // Asks before leaving only when the draw view reports changes; if the fragment has
            // lost its context, the click is ignored and nothing closes.
            if (binding.editorPaintingIvDrawview.drawerViewDirty) {
                val context = context ?: return@setOnClickListener
                val dialogBuilder = AlertDialog.Builder(context, R.style.MultiButtonAlertDialog)
                dialogBuilder.setMessage(R.string.save_painting_sticker)
                dialogBuilder
                    .setPositiveButton(R.string.yes_save_it,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(
                                dialog: DialogInterface,
                                which: Int
                            ) {
                                // Logs the creation event and then passes the current drawer
                                // bitmap to the view model; this branch does not dismiss the
                                // fragment itself.
                                EventBroadcaster.instance.dispatchEvent(
                                    "MainTool_Crt_Draw_Sticker",
                                    null
                                )
                                viewModel.saveCustomSticker(binding.editorPaintingIvDrawview.drawerBitmap)
                            }
                        })
                    .setNegativeButton(R.string.no_delete_it,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(
                                dialog: DialogInterface,
                                which: Int
                            ) {
                                // Throws the painting away by closing the fragment without saving.
                                dismiss()
                            }
                        })
                    .setNeutralButton(R.string.keep_edit) { _, _ -> }
                    .create().show()
            } else {
                // No changed, no need to show the dialog
                dismiss()
            }
        }
        // Undo moves the current key's history index back by one. For example, index 3 loads step
        // 2, and only when that bitmap loads does the index become 2 and the manager refresh, so a
        // failed load leaves the history as it was.
        binding.editPaintingIvUndo.setOnClickListener {
            val drawView = binding.editorPaintingIvDrawview
            val manager = drawView.undoRedoManager ?: return@setOnClickListener
            // Asks for a garbage collection before another full-size bitmap is loaded.
            System.gc()
            if (manager.canUndo(manager.currentKey)) {
                var bitmap: Bitmap? = null
                val index = manager.currentIndexes[manager.currentKey]
                if (index != null) {
                    val step = index - 1
                    val stepBitmap = manager.loadBitmap(manager.currentKey, step)
                    if (stepBitmap != null) {
                        manager.currentIndexes[manager.currentKey] = step
                        manager.refresh()
                        bitmap = stepBitmap
                    }
                }
                if (bitmap != null) {
                    restoreHistoryBitmap(drawView, bitmap)
                }
            }
        }
        // Redo mirrors undo but also needs index < maxIndex. For example, index 2 with max 4 loads
        // step 3 and sets the index to 3; at index 4 nothing happens even if canRedo returned
        // true.
        binding.editPaintingIvRedo.setOnClickListener {
            val drawView = binding.editorPaintingIvDrawview
            val manager = drawView.undoRedoManager ?: return@setOnClickListener
            System.gc()
            if (manager.canRedo(manager.currentKey)) {
                var bitmap: Bitmap? = null
                val index = manager.currentIndexes[manager.currentKey]
                if (index != null) {
                    val maxIndex = manager.maxIndexes[manager.currentKey]
                    if (maxIndex != null && index < maxIndex) {
                        val step = index + 1
                        val stepBitmap = manager.loadBitmap(manager.currentKey, step)
                        if (stepBitmap != null) {
                            manager.currentIndexes[manager.currentKey] = step
                            manager.refresh()
                            bitmap = stepBitmap
                        }
                    }
                }
                bitmap?.let { restoreHistoryBitmap(drawView, it) }
            }
        }
    }

    /**
     * Copies a history bitmap into a new mutable ARGB_8888 bitmap, gives the draw view that bitmap
     * and a fresh Canvas drawing into it, and then redraws the view.
     */
    private fun restoreHistoryBitmap(drawView: DrawView, bitmap: Bitmap) {
        // Copies the pixels through a memory-mapped cache file; falls back to an in-memory copy on failure
        var cacheFile: RandomAccessFile? = null
        val restored: Bitmap? = try {
            val cacheDir = drawView.context.cacheDir
            // Every restore reuses this same cache file and overwrites what the last restore left
            // in it.
            val file = File(cacheDir.absolutePath + "/temp.txt")
            file.parentFile.mkdirs()
            val randomAccessFile = RandomAccessFile(file, "rw")
            cacheFile = randomAccessFile
            val width = bitmap.width
            val height = bitmap.height
            val channel = randomAccessFile.channel
            // Maps 4 bytes per pixel, the size of ARGB_8888; for example, a 1080 × 1920 bitmap
            // maps 8,294,400 bytes.
            val buffer: MappedByteBuffer = channel.map(
                FileChannel.MapMode.READ_WRITE, 0L,
                4L * (width * height)
            )
            bitmap.copyPixelsToBuffer(buffer)
            // Recycles the source once its pixels are in the mapped file and before the copy is
            // allocated.
            bitmap.recycle()
            val copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            (buffer as Buffer).position(0)
            copy.copyPixelsFromBuffer(buffer)
            channel.close()
            randomAccessFile.close()
            copy
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        } finally {
            // Closes the file on every path, including when an exception left it open.
            cacheFile?.close()
        }
        // Bitmap.copy may return null; in that case the draw view keeps its current bitmap and is
        // only redrawn.
        if (restored != null) {
            drawView.bitmap = restored
            drawView.canvas = Canvas(restored)
        }
        drawView.invalidate()
        bitmap.recycle()
    }

    /**
     * Gives the draw view its own UndoRedoManager, keyed by the view's hash code as a string and
     * refreshed through a DrawViewRefresher. It also sizes the canvas to match the view and calls
     * updateUndoRedo after each redraw, so the undo and redo states follow the history.
     */
    private fun initDrawView() {
        val drawView = binding.editorPaintingIvDrawview
        val undoRedoManager = UndoRedoManager(
            drawView.context.applicationContext,
            drawView.hashCode().toString(),
            null
        )
        undoRedoManager.refresher = DrawViewRefresher(drawView)
        drawView.undoRedoManager = undoRedoManager
        drawView.canvasSize = DrawView.CanvasSize.MATCH_VIEW
        drawView.listeners.add(object : DrawView.DrawViewListener {
            override fun onRedraw() {
                updateUndoRedo()
            }

            override fun onUpdate() {
            }

            override fun onBrushChanged(brush: ParticleRenderer) {
            }
        })
    }

    /**
     * Reads canUndo and canRedo for the current key and counts a missing manager as false. The
     * undo flag goes to isLoading and the redo flag to isSaving, which onViewCreated observes with
     * UndoEnabledObserver and RedoEnabledObserver.
     */
    private fun updateUndoRedo() {
        val undoManager = binding.editorPaintingIvDrawview.undoRedoManager
        val undoEnable = undoManager?.let { it.canUndo(it.currentKey) } ?: false
        val redoManager = binding.editorPaintingIvDrawview.undoRedoManager
        val redoEnable = redoManager?.let { it.canRedo(it.currentKey) } ?: false
        viewModel.isLoading.value = undoEnable
        viewModel.isSaving.value = redoEnable
    }

    /**
     * Inflates the layout and builds StickerPaintingBinding by hand from its child views, checking
     * each one.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_editor_sticker_painting, container, false)
        // Resolve every child view of the layout; the first missing one is reported by its ID
        var id = R.id.edit_painting_iv_done
        // Each lookup stores its ID in id before it searches. On a miss, return@missingId leaves
        // only this block, and the throw below names the view that was not found.
        run missingId@{
            val editPaintingIvDone = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.edit_painting_iv_redo
            val editPaintingIvRedo = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.edit_painting_iv_undo
            val editPaintingIvUndo = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_brush
            val editorPaintingIvBrush = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_brush_color
            val editorPaintingIvBrushColor = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_current_paint
            val editorPaintingIvCurrentPaint = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_drawview
            val editorPaintingIvDrawview = ViewBindings.findChildViewById<DrawView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_eraser
            val editorPaintingIvEraser = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_marker
            val editorPaintingIvMarker = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_marker_color
            val editorPaintingIvMarkerColor = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_pen
            val editorPaintingIvPen = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_pen_color
            val editorPaintingIvPenColor = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_pencil
            val editorPaintingIvPencil = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_pencil_color
            val editorPaintingIvPencilColor = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.editor_painting_iv_preview
            val editorPaintingIvPreview = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@missingId
            id = R.id.editor_painting_opacity
            val editorPaintingOpacity = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@missingId
            id = R.id.editor_painting_opacity_tv
            val editorPaintingOpacityTv = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.editor_painting_rv_color
            val editorPaintingRvColor = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@missingId
            id = R.id.editor_painting_rv_opacity
            val editorPaintingRvOpacity = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@missingId
            id = R.id.editor_painting_rv_size
            val editorPaintingRvSize = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@missingId
            id = R.id.editor_painting_size
            val editorPaintingSize = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@missingId
            id = R.id.editor_painting_size_tv
            val editorPaintingSizeTv = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.editor_painting_toolbar
            val editorPaintingToolbar = ViewBindings.findChildViewById<Toolbar>(view, id) ?: return@missingId
            id = R.id.editor_painting_tv_color
            val editorPaintingTvColor = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.editor_painting_tv_opacity
            val editorPaintingTvOpacity = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.editor_painting_tv_size
            val editorPaintingTvSize = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.pod_painting_tv_title
            val podPaintingTvTitle = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            // In the order of the layout's views, as the binding takes them.
            _binding = StickerPaintingBinding(
                view as ConstraintLayout, editorPaintingToolbar, editPaintingIvUndo, editPaintingIvRedo,
                podPaintingTvTitle, editPaintingIvDone, editorPaintingIvPreview, editorPaintingIvDrawview,
                editorPaintingIvCurrentPaint, editorPaintingTvColor, editorPaintingTvSize,
                editorPaintingTvOpacity, editorPaintingRvColor, editorPaintingSize, editorPaintingSizeTv,
                editorPaintingRvSize, editorPaintingOpacity, editorPaintingOpacityTv, editorPaintingRvOpacity,
                editorPaintingIvPencil, editorPaintingIvPencilColor, editorPaintingIvMarker,
                editorPaintingIvMarkerColor, editorPaintingIvBrush, editorPaintingIvBrushColor,
                editorPaintingIvPen, editorPaintingIvPenColor, editorPaintingIvEraser
            )
            // Returns from onCreateView itself, so the throw is reached only after a failed
            // lookup.
            return view
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Clears the adapters, detaches the snap helpers and stops any fling while the binding is
     * still set; once _binding is null, reading binding throws because of its !! getter.
     */
    override fun onDestroyView() {
        binding.editorPaintingRvSize.run {
            adapter = null
            sizeSnapHelper?.attachToRecyclerView(null)
            stopScroll()
        }
        binding.editorPaintingRvOpacity.run {
            adapter = null
            opacitySnapHelper?.attachToRecyclerView(null)
            stopScroll()
        }
        super.onDestroyView()
        _binding = null
    }

    /**
     * While a save runs the done button is off; once it is over the screen closes unless the user
     * keeps editing.
     */
    fun setSavingState(saving: Boolean, keepEditing: Boolean) {
        binding.editPaintingIvDone.isEnabled = !saving
        if (!saving && !keepEditing) dismiss()
    }

    /**
     * Order matters here: initDrawView installs the undo manager, the setup calls bind the views,
     * and only then do the observers start. They are tied to viewLifecycleOwner so they stop with
     * the view, and paintParameter and paintType go through asLiveData so they can be observed
     * like the rest.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDrawView()
        setupColorSelector()
        setupSlider()
        setupEvents()
        viewModel.isLoading.observe(viewLifecycleOwner, UndoEnabledObserver(this))
        viewModel.isSaving.observe(viewLifecycleOwner, RedoEnabledObserver(this))
        viewModel.paintParameter.asLiveData().observe(viewLifecycleOwner, PaintParameterObserver(this))
        viewModel.brushes.observe(viewLifecycleOwner, PaintColorObserver(this))
        viewModel.paintType.asLiveData().observe(viewLifecycleOwner, PaintTypeObserver(this))
        viewModel.selectedBrush.observe(viewLifecycleOwner, PaintStyleObserver(this))
        viewModel.eventManager.eventLiveData.observe(viewLifecycleOwner, PaintingLoadingObserver(this))
    }

    /**
     * Injected through Koin; the observer classes reach it through the fragment they receive.
     */
    val viewModel: StickerPaintingViewModel by viewModel()
    /**
     * Kept so a recreated view reuses the helpers and so onDestroyView can detach them.
     */
    var sizeSnapHelper: LinearSnapHelper? = null
    var opacitySnapHelper: LinearSnapHelper? = null
    private var _binding: StickerPaintingBinding? = null
    /**
     * The non-null view of _binding; it is valid only between onCreateView and onDestroyView and
     * throws outside that span.
     */
    val binding: StickerPaintingBinding get() = _binding!!
    /**
     * Size slider values; pageListener turns a position into a value with positionToValue and
     * rounds it to an Int.
     */
    val sizeItems = SliderAdapter(10.0, 50.0, 0)
    /**
     * Opacity slider values; the Double from positionToValue goes to the brush unrounded.
     */
    val opacityItems = SliderAdapter(0.0, 1.0, 2)
    /**
     * One listener serves both strips and tells them apart by comparing the RecyclerView with the
     * bound views, ignoring any other view; settled is passed unchanged to updateBrush.
     */
    private val pageListener = object : ScrollPageListener.PageChangeListener {
        override fun onPageSelected(position: Int, view: RecyclerView, settled: Boolean) {
            when (view) {
                binding.editorPaintingRvSize -> {
                    viewModel.updateBrush(
                        size = MathUtils.roundToInt(sizeItems.positionToValue(position)),
                        settled = settled
                    )
                }

                binding.editorPaintingRvOpacity -> {
                    viewModel.updateBrush(
                        opacity = opacityItems.positionToValue(position),
                        settled = settled
                    )
                }
            }
        }
    }
}
