/*
 * Describes a fountain-pen brush as a KdanBrush subclass with fixed settings. Color and brush
 * image treat zero as unset and fill in a default on first read. Their setters call
 * notifyBrushChanged. Each stroke parameter is built lazily on first access from this brush, with
 * a max, min, default and, for most, an enable flag. The init block runs setupBrushBitmap once the
 * fields above it are initialised.
 */
package com.briribex.kdanbrushlib.brush

import android.content.Context
import android.graphics.Color
import com.briribex.kdanbrushlib.R
import com.briribex.kdanbrushlib.model.KdanBrush
import com.briribex.kdanbrushlib.model.brushparams.BrushAngleGitter
import com.briribex.kdanbrushlib.model.brushparams.BrushOpacity
import com.briribex.kdanbrushlib.model.brushparams.BrushOpacityFade
import com.briribex.kdanbrushlib.model.brushparams.BrushRadius
import com.briribex.kdanbrushlib.model.brushparams.BrushScatter
import com.briribex.kdanbrushlib.model.brushparams.BrushScatterDistance
import com.briribex.kdanbrushlib.model.brushparams.BrushSizeFade
import com.briribex.kdanbrushlib.model.brushparams.BrushSizeGitter
import com.briribex.kdanbrushlib.model.brushparams.BrushSpeedSensitive
import com.briribex.kdanbrushlib.model.brushparams.BrushTextureDepth

class FountainPenBrush(context: Context): KdanBrush(context) {

    /**
     * Zero means unset: the getter swaps 0 for Color.BLACK and stores it, so setting 0 (fully
     * transparent) reads back as black.
     */
    override var color: Int = 0
        get() {
            if (field == 0) {
                field = Color.BLACK
            }
            return field
        }
        set(theColor) {
            field = theColor
            // The getter's default write goes straight to the field and skips this setter, so
            // filling in black does not fire notifyBrushChanged.
            this.notifyBrushChanged()
        }

    /**
     * Same zero-as-unset rule as color, with R.drawable.ps_brush_9 as the fallback image.
     */
    override var brushRes: Int = 0
        get() {
            if (field == 0) {
                field = R.drawable.ps_brush_9
            }
            return field
        }
        set(brushRes) {
            field = brushRes
            this.notifyBrushChanged()
        }
    override var type: Int = 0
    override var initFromThin: Boolean = false
    override var isPileUp: Boolean = true

    /**
     * The bounds come from the companion constants, so opacity ranges 120..255 and starts fully
     * opaque at 255. The trailing cast turns the builder chain's result back into BrushOpacity.
     */
    override val opacity: BrushOpacity by lazy {
        BrushOpacity.build(this)
                .setMax(maxOpacity)
                .setMin(minOpacity)
                .setDefault(defaultOpacity)
                .setEnable(true) as BrushOpacity
    }
    /**
     * Radius ranges 6..26 and starts at 10, using the companion constants.
     */
    override val radius: BrushRadius by lazy {
        BrushRadius.build(this)
                .setMax(maxRadius)
                .setMin(minRadius)
                .setDefault(defaultRadius)
                .setEnable(true) as BrushRadius
    }

    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(value: Boolean) {

        }

    override val brushSpeedSensitive: BrushSpeedSensitive by lazy {
        BrushSpeedSensitive.build(this)
                .setMax(6)
                .setMin(1)
                .setDefault(12)
                .setEnable(true) as BrushSpeedSensitive
    }

    /**
     * Max, min and default are all 11, so the value cannot move even if this is enabled.
     */
    override val sizeGitter: BrushSizeGitter by lazy {
        BrushSizeGitter.build(this)
                .setMax(11)
                .setMin(11)
                .setDefault(11)
                .setEnable(false) as BrushSizeGitter
    }

    override val sizeFade: BrushSizeFade by lazy {
        BrushSizeFade.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(60)
                .setEnable(false) as BrushSizeFade
    }

    override val angleGitter: BrushAngleGitter by lazy {
        BrushAngleGitter.build(this)
                .setMax(6)
                .setMin(5)
                .setDefault(5)
                .setEnable(false) as BrushAngleGitter
    }

    /**
     * With every bound set to 1, scatter is fixed at 1.
     */
    override val scatter: BrushScatter by lazy {
        BrushScatter.build(this)
                .setMax(1)
                .setMin(1)
                .setDefault(1)
                .setEnable(false) as BrushScatter
    }

    override val scatterDistance: BrushScatterDistance by lazy {
        BrushScatterDistance.build(this)
                .setMax(1)
                .setMin(1)
                .setDefault(1) as BrushScatterDistance
    }

    /**
     * Texture depth spans 0..255 and starts at 100 but is disabled.
     */
    override val textureDepth: BrushTextureDepth by lazy {
        BrushTextureDepth.build(this)
                .setMax(255)
                .setMin(0)
                .setDefault(100)
                .setEnable(false) as BrushTextureDepth
    }

    override val opacityFade: BrushOpacityFade by lazy {
        BrushOpacityFade.build(this)
                .setMax(100)
                .setMin(60)
                .setDefault(1)
                .setEnable(true) as BrushOpacityFade
    }

    override var isBlendingColor: Boolean = false

    companion object {

        private const val maxOpacity = 255
        private const val defaultOpacity = 255
        private const val minOpacity = 120

        private const val maxRadius = 26
        private const val defaultRadius = 10
        private const val minRadius = 6
    }

    /**
     * Kotlin runs initialisers in declaration order, so the backing fields above already hold
     * their start values here, while the lazy parameters are built only if something reads them.
     */
    init {
        this.setupBrushBitmap()
    }
}
