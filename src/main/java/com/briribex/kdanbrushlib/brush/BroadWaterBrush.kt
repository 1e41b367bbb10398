/*
 * Configures one brush preset on top of KdanBrush by giving each brush parameter a fixed range, a
 * default and an enabled flag. Each parameter object is built lazily from this brush the first
 * time its overriding getter is read, and that same instance is returned after that. Radius is the
 * only parameter explicitly enabled. Scatter distance leaves the flag as build sets it, and the
 * rest are disabled, several with min, max and default all equal. Colour and brush image fall back
 * to defaults in their getters, and setupBrushBitmap runs once from init.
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

class BroadWaterBrush(context: Context) : KdanBrush(context) {

    /**
     * Opacity is pinned: min, max and default are all 200, so the value cannot move within its
     * range.
     */
    companion object {
        // Radius
        private const val minRadius = 70
        private const val maxRadius = 160
        private const val defaultRadius = 120

        // Opacity
        private const val minOpacity = 200
        private const val maxOpacity = 200
        private const val defaultOpacity = 200
    }

    private val opacityParam: BrushOpacity by lazy {
        BrushOpacity.build(this).setMax(maxOpacity).setMin(minOpacity)
                .setDefault(defaultOpacity).setEnable(false) as BrushOpacity
    }

    private val radiusParam: BrushRadius by lazy {
        BrushRadius.build(this).setMax(maxRadius).setMin(minRadius)
                .setDefault(defaultRadius).setEnable(true) as BrushRadius
    }

    private val brushSpeedSensitiveParam: BrushSpeedSensitive by lazy {
        // Speed sensitivity has a one-point range of 10 and is disabled, matching
        // isSpeedSensitiveEnable, which always reports false.
        BrushSpeedSensitive.build(this).setMax(10).setMin(10)
                .setDefault(10).setEnable(false) as BrushSpeedSensitive
    }

    private val sizeGitterParam: BrushSizeGitter by lazy {
        BrushSizeGitter.build(this).setMax(11).setMin(11).setDefault(11)
                .setEnable(false) as BrushSizeGitter
    }

    private val sizeFadeParam: BrushSizeFade by lazy {
        BrushSizeFade.build(this).setMax(100).setMin(0).setDefault(60)
                .setEnable(false) as BrushSizeFade
    }

    private val angleGitterParam: BrushAngleGitter by lazy {
        BrushAngleGitter.build(this).setMax(6).setMin(2).setDefault(1)
                .setEnable(false) as BrushAngleGitter
    }

    private val scatterParam: BrushScatter by lazy {
        BrushScatter.build(this).setMax(2).setMin(2).setDefault(2)
                .setEnable(false) as BrushScatter
    }

    private val scatterDistanceParam: BrushScatterDistance by lazy {
        // Unlike the other parameters, setEnable is not called here, so this one keeps whatever
        // enabled state build gives it. Its range is 1 to 10, and the default is the top of that
        // range.
        BrushScatterDistance.build(this).setMax(10).setMin(1).setDefault(10) as BrushScatterDistance
    }

    private val textureDepthParam: BrushTextureDepth by lazy {
        BrushTextureDepth.build(this).setMax(255).setMin(0).setDefault(100)
                .setEnable(false) as BrushTextureDepth
    }

    private val opacityFadeParam: BrushOpacityFade by lazy {
        // Fade runs from 0 to 4000 with a default of 3000, but the parameter is disabled.
        BrushOpacityFade.build(this).setMax(4000).setMin(0).setDefault(3000)
                .setEnable(false) as BrushOpacityFade
    }

    override var type: Int = 0
    /**
     * Zero counts as unset and is replaced by black, so a colour of 0 (fully transparent black)
     * can't be kept: setting 0 reads back as Color.BLACK. Only colour and brush-image changes call
     * notifyBrushChanged; the type, blending, pile-up and init-from-thin setters don't.
     */
    override var color: Int = 0
        get() {
            if (field == 0) field = Color.BLACK
            return field
        }
        set(value) {
            field = value
            notifyBrushChanged()
        }
    /**
     * Same lazy default as color: 0 means unset and reads back as lib_brushimage5. The replacement
     * is stored, so later reads skip the check.
     */
    override var brushRes: Int = 0
        get() {
            if (field == 0) field = R.drawable.lib_brushimage5
            return field
        }
        set(value) {
            field = value
            notifyBrushChanged()
        }

    override var isPileUp: Boolean = false

    override var isBlendingColor: Boolean = true
    override var initFromThin: Boolean = false

    /**
     * init comes after every property initializer above it, so when setupBrushBitmap runs, color
     * and brushRes still hold 0 and any read of them goes through the default-filling getters.
     */
    init {
        setupBrushBitmap()
    }

    /**
     * Each getter returns its lazy parameter, so the first read builds that parameter with its
     * range and later reads get the same object.
     */
    override val angleGitter: BrushAngleGitter get() = angleGitterParam
    override val brushSpeedSensitive: BrushSpeedSensitive get() = brushSpeedSensitiveParam
    override val opacity: BrushOpacity get() = opacityParam
    override val opacityFade: BrushOpacityFade get() = opacityFadeParam
    override val radius: BrushRadius get() = radiusParam
    override val scatter: BrushScatter get() = scatterParam
    override val scatterDistance: BrushScatterDistance get() = scatterDistanceParam
    override val sizeFade: BrushSizeFade get() = sizeFadeParam
    override val sizeGitter: BrushSizeGitter get() = sizeGitterParam
    override val textureDepth: BrushTextureDepth get() = textureDepthParam
    /**
     * Always false, and the setter ignores its argument, so this brush always reports speed
     * sensitivity off.
     */
    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(value) {}
}
