/*
 * Sets up an ink-style brush on top of KdanBrush by giving the inherited flags fixed values and
 * supplying parameter objects, each with a range, a default and an enabled state. Brush image and
 * colour read through getters that swap a stored 0 for a default, and their setters call
 * notifyBrushChanged. Each parameter object is built lazily, once, on first read, and then reused.
 * The init block calls setupBrushBitmap during construction.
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

class InkBrush(context: Context) : KdanBrush(context) {

    override var type = 0

    // Falls back to the default brush image when none has been set
    override var brushRes = 0
        get() {
            // The default is written back into the field, so later reads return it. Setting 0
            // again makes the next read restore the default without calling notifyBrushChanged.
            if (field == 0) field = R.drawable.lib_brushimage4
            return field
        }
        set(value) {
            field = value
            notifyBrushChanged()
        }

    // Falls back to black when no colour has been set
    override var color = 0
        get() {
            // Because 0 is read as "unset", a colour whose int value is 0 (transparent black) can
            // never be kept; reading it gives opaque black.
            if (field == 0) field = Color.BLACK
            return field
        }
        set(value) {
            field = value
            notifyBrushChanged()
        }
    override var isPileUp = false

    override var isSpeedSensitiveEnable = false
    override var isBlendingColor = true
    override var initFromThin = false

    /* BrushOpacity start */
    override val opacity: BrushOpacity by lazy {
        // The companion constants give a range of 60..255 with a default of 250.
        BrushOpacity.build(this)
            .setMax(maxOpacity)
            .setMin(minOpacity)
            .setDefault(defaultOpacity)
            .setEnable(true) as BrushOpacity

    }

    override val radius: BrushRadius by lazy {
        BrushRadius.build(this)
            .setMax(maxRadius)
            .setMin(minRadius)
            .setDefault(defaultRadius)
            .setEnable(true) as BrushRadius
    }

    /**
     * Built once without an enabled state. The public getter below applies that state.
     */
    private val mBrushSpeedSensitive: BrushSpeedSensitive by lazy {
        BrushSpeedSensitive.build(this)
            .setMax(60)
            .setMin(40)
            .setDefault(60) as BrushSpeedSensitive
    }

    override val brushSpeedSensitive: BrushSpeedSensitive
        get() = mBrushSpeedSensitive.setEnable(isSpeedSensitiveEnable) as BrushSpeedSensitive

    override val sizeGitter: BrushSizeGitter by lazy {
        BrushSizeGitter.build(this)
            .setMax(2)
            .setMin(0)
            .setDefault(1)
            .setEnable(false) as BrushSizeGitter
    }
    override val sizeFade: BrushSizeFade by lazy {
        BrushSizeFade.build(this)
            .setMax(100)
            .setMin(0)
            .setDefault(60)
            .setEnable(true) as BrushSizeFade
    }
    override val angleGitter: BrushAngleGitter by lazy {
        BrushAngleGitter.build(this)
            .setMax(10)
            .setMin(0)
            .setDefault(10)
            .setEnable(true) as BrushAngleGitter
    }
    override val scatter: BrushScatter by lazy {
        // The default sits at the minimum, 2, of the range 2..5.
        BrushScatter.build(this)
            .setMax(5)
            .setMin(2)
            .setDefault(2)
            .setEnable(true) as BrushScatter
    }
    override val scatterDistance: BrushScatterDistance by lazy {
        // Minimum, maximum and default are all 5, so the value cannot change.
        BrushScatterDistance.build(this)
            .setMax(5)
            .setMin(5)
            .setDefault(5) as BrushScatterDistance
    }
    override val textureDepth: BrushTextureDepth by lazy {
        BrushTextureDepth.build(this)
            .setMax(255)
            .setMin(0)
            .setDefault(100)
            .setEnable(false) as BrushTextureDepth
    }
    override val opacityFade: BrushOpacityFade by lazy {
        // The default of 3000 lies inside 0..4000, but the parameter starts disabled.
        BrushOpacityFade.build(this)
            .setMax(4000)
            .setMin(0)
            .setDefault(3000)
            .setEnable(false) as BrushOpacityFade
    }

    /**
     * Declared after all properties, so their initialisers have run before setupBrushBitmap. Lazy
     * parameters are not built until something reads them.
     */
    init {
        setupBrushBitmap()
    }

    companion object {
        private const val minOpacity = 60
        private const val maxOpacity = 255
        private const val defaultOpacity = 250
        private const val minRadius = 25
        private const val maxRadius = 100
        private const val defaultRadius = 35
    }
}
