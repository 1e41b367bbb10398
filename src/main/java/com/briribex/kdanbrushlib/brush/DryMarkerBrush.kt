/*
 * Defines a marker brush preset on top of KdanBrush, fixing its stroke flags and the range of each
 * adjustable parameter. Color and brush shape treat 0 as unset and fall back to black and the oval
 * drawable on first read. Their setters call notifyBrushChanged so listeners see the change. Each
 * parameter object is built lazily on first access, with its max, min, default and enabled flag;
 * only opacity, radius and opacity fade are switched on. The init block then prepares the brush
 * bitmap.
 */
package com.briribex.kdanbrushlib.brush

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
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

class DryMarkerBrush(context: Context) : KdanBrush(context) {

    override var type = 0

    @get:ColorInt
    @set:ColorInt
    override var color: Int = 0
        get() {
            // Zero counts as unset, so assigning 0 (fully transparent) reads back as black. This
            // fallback write does not call notifyBrushChanged.
            if (field == 0) {
                field = Color.BLACK
            }
            return field
        }
        set(@ColorInt color) {
            field = color
            notifyBrushChanged()
        }

    @get:DrawableRes
    @set:DrawableRes
    override var brushRes: Int = 0
        get() {
            // A resource id of 0 is replaced by the oval drawable in the same way, again without
            // notifying.
            if (field == 0) {
                field = R.drawable.brush_oval
            }
            return field
        }
        set(@DrawableRes brushRes) {
            field = brushRes
            notifyBrushChanged()
        }

    override var initFromThin = false

    override var isPileUp = false

    override var isBlendingColor = false

    /**
     * Built on first access from the companion limits: a range of 1 to 200, starting at 160. The
     * cast narrows the builder chain's result to the declared parameter type.
     */
    override val opacity by lazy {
        BrushOpacity.build(this)
            .setMax(maxOpacity)
            .setMin(minOpacity)
            .setDefault(defaultOpacity)
            .setEnable(true) as BrushOpacity
    }

    /**
     * Radius spans 15 to 30 and starts at its minimum, 15.
     */
    override val radius by lazy {
        BrushRadius.build(this)
            .setMax(maxRadius)
            .setMin(minRadius)
            .setDefault(defaultRadius)
            .setEnable(true) as BrushRadius
    }

    /**
     * Disabled, and with min, max and default all 10 it is pinned to a single value.
     */
    override val brushSpeedSensitive by lazy {
        BrushSpeedSensitive.build(this)
            .setMax(10)
            .setMin(10)
            .setDefault(10)
            .setEnable(false) as BrushSpeedSensitive
    }

    override val sizeGitter by lazy {
        BrushSizeGitter.build(this)
            .setMax(11)
            .setMin(11)
            .setDefault(11)
            .setEnable(false) as BrushSizeGitter
    }

    override val sizeFade by lazy {
        BrushSizeFade.build(this)
            .setMax(100)
            .setMin(0)
            .setDefault(60)
            .setEnable(false) as BrushSizeFade
    }

    /**
     * Disabled, with a narrow range of 5 to 6 starting at 5.
     */
    override val angleGitter by lazy {
        BrushAngleGitter.build(this)
            .setMax(6)
            .setMin(5)
            .setDefault(5)
            .setEnable(false) as BrushAngleGitter
    }

    override val scatter by lazy {
        BrushScatter.build(this)
            .setMax(1)
            .setMin(1)
            .setDefault(1)
            .setEnable(false) as BrushScatter
    }

    /**
     * Unlike its siblings, this chain sets no enable flag, so this parameter keeps whatever
     * setting the builder itself gives it.
     */
    override val scatterDistance by lazy {
        BrushScatterDistance.build(this)
            .setMax(2)
            .setMin(2)
            .setDefault(2) as BrushScatterDistance
    }

    override val textureDepth by lazy {
        BrushTextureDepth.build(this)
            .setMax(255)
            .setMin(0)
            .setDefault(100)
            .setEnable(false) as BrushTextureDepth
    }

    /**
     * Enabled, with a range of 40 to 100.
     */
    override val opacityFade: BrushOpacityFade by lazy {
        BrushOpacityFade.build(this)
            .setMax(100)
            .setMin(40)
            .setDefault(1)
            .setEnable(true) as BrushOpacityFade
    }

    // Speed sensitivity is always off for this brush; writes are ignored.
    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(value) {}

    init {

        // Declared after the property initializers, so it runs once they are set. The lazy
        // parameters stay unbuilt until something reads them.
        setupBrushBitmap()
    }

    /**
     * Limits read by the lazy opacity and radius builders above.
     */
    companion object {
        private const val maxOpacity = 200
        private const val defaultOpacity = 160
        private const val minOpacity = 1
        private const val maxRadius = 30
        private const val minRadius = 15
        private const val defaultRadius = 15
    }
}
