/*
 * Defines an eraser-style brush by fixing its type code, texture resource and parameter objects on
 * top of KdanBrush. Each parameter object is built lazily on first access, through a builder chain
 * that takes this brush and sets a range, a default and an enabled flag. Only opacity and radius
 * are enabled; the others keep ranges and defaults but start disabled. Speed sensitivity is pinned
 * off no matter what callers write.
 */
package com.briribex.kdanbrushlib.brush

import android.content.Context
import android.graphics.Color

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

class Scissors : KdanBrush {

    override var type: Int = 3
    // A stored color of 0 is treated as unset and read back as black. Only color and resource
    // changes call notifyBrushChanged; the other setters update state without notifying.
    override var color: Int = 0
        get() {
            // Assigning the backing field directly skips the setter, so this fallback is stored
            // without calling notifyBrushChanged.
            if (field == 0) field = Color.BLACK
            return field
        }
        set(value) {
            field = value
            notifyBrushChanged()
        }
    override var brushRes: Int = 0
        get() {
            // A resource of 0 falls back to the eraseimage drawable, stored on first read without
            // notifying, just as color does.
            if (field == 0) field = com.briribex.kdanbrushlib.R.drawable.eraseimage
            return field
        }
        set(value) {
            field = value
            notifyBrushChanged()
        }
    override var initFromThin: Boolean = false
    override var isBlendingColor: Boolean = false

    override var isPileUp: Boolean = true

    // BrushParameter

    override val opacity: BrushOpacity by lazy {
        BrushOpacity.build(this)
                .setMax(MAX_OPACITY)
                .setMin(MIN_OPACITY)
                .setDefault(DEFAULT_OPACITY)
                .setEnable(true) as BrushOpacity
    }

    override val radius: BrushRadius by lazy {
        // Radius allows 1 to 120, default 20, taken from the companion constants as with opacity.
        BrushRadius.build(this)
                .setMax(MAX_RADIUS)
                .setMin(MIN_RADIUS)
                .setDefault(DEFAULT_RADIUS)
                .setEnable(true) as BrushRadius
    }

    /**
     * This and the parameters below are configured but disabled, so their defaults only matter if
     * something enables them later.
     */
    override val brushSpeedSensitive: BrushSpeedSensitive by lazy {
        BrushSpeedSensitive.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(50)
                .setEnable(false) as BrushSpeedSensitive
    }

    override val sizeGitter: BrushSizeGitter by lazy {
        // Unlike the other parameters, this chain sets no default.
        BrushSizeGitter.build(this)
                .setMax(100)
                .setMin(0)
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
                .setMax(100)
                .setMin(0)
                .setDefault(10)
                .setEnable(false) as BrushAngleGitter
    }

    override val scatter: BrushScatter by lazy {
        BrushScatter.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(10)
                .setEnable(false) as BrushScatter
    }

    override val scatterDistance: BrushScatterDistance by lazy {
        // The minimum here is 1 rather than 0, so the configured range never includes a zero
        // distance.
        BrushScatterDistance.build(this)
                .setMax(100)
                .setMin(1)
                .setDefault(1)
                .setEnable(false) as BrushScatterDistance
    }

    override val textureDepth: BrushTextureDepth by lazy {
        BrushTextureDepth.build(this)
                .setMax(255)
                .setMin(0)
                .setDefault(100)
                .setEnable(false) as BrushTextureDepth
    }

    /**
     * Opacity fade uses a wider range of 0 to 1000 and defaults to its maximum.
     */
    override val opacityFade: BrushOpacityFade by lazy {
        BrushOpacityFade.build(this)
                .setMax(1000)
                .setMin(0)
                .setDefault(1000)
                .setEnable(false) as BrushOpacityFade
    }

    /**
     * Property initializers have already run when this body executes, so color and brushRes hold
     * their initial values when setupBrushBitmap is called.
     */
    constructor(context: Context) : super(context) {
        setupBrushBitmap()
    }

    companion object {
        private const val DEFAULT_OPACITY = 60
        private const val DEFAULT_RADIUS = 20

        private const val MAX_OPACITY = 255
        private const val MAX_RADIUS = 120

        private const val MIN_OPACITY = 5
        private const val MIN_RADIUS = 1
    }

    /**
     * The getter always returns false and the setter discards its value, even though
     * brushSpeedSensitive is still built with a default of 50.
     */
    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(value) {}
}
