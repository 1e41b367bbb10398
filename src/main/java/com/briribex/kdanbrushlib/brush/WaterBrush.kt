/*
 * WaterBrush sets up a KdanBrush for watercolor strokes by overriding each tunable parameter with
 * fixed maximum, minimum and default values and an enabled flag. Each parameter is built lazily
 * through its builder with this brush as owner, so the chain runs once, on first read. Color and
 * brush resource treat zero as unset and fall back to black and the watercolor drawable. Setting
 * either one calls notifyBrushChanged. The init block calls setupBrushBitmap after the field
 * initializers above it.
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

/**
 * Water Brush
 */
class WaterBrush(context: Context) : KdanBrush(context) {
    /**
     * Opacity runs from 140 to 200 and its default of 140 sits at the minimum. Radius runs from 60
     * to 250 with a default of 200.
     */
    companion object {
        private const val maxOpacity = 200
        private const val minOpacity = 140

        private const val maxRadius = 250
        private const val minRadius = 60

        private const val defaultRadius = 200
        private const val defaultOpacity = 140
    }

    /**
     * The result of the setter chain is cast back to BrushOpacity. The same pattern repeats for
     * every parameter below.
     */
    override val opacity: BrushOpacity by lazy {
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
     * Maximum, minimum and default are all 10 and the parameter is disabled, so it offers no
     * range.
     */
    override val brushSpeedSensitive: BrushSpeedSensitive by lazy {
        BrushSpeedSensitive.build(this)
            .setMax(10)
            .setMin(10)
            .setDefault(10)
            .setEnable(false) as BrushSpeedSensitive
    }

    override val sizeGitter: BrushSizeGitter by lazy {
        BrushSizeGitter.build(this)
            .setMax(20)
            .setMin(11)
            .setDefault(16)
            .setEnable(true) as BrushSizeGitter
    }

    override val sizeFade: BrushSizeFade by lazy {
        BrushSizeFade.build(this)
            .setMax(100)
            .setMin(0)
            .setDefault(60)
            .setEnable(false) as BrushSizeFade
    }

    /**
     * The angle jitter range is only 5 to 6, and the parameter is disabled.
     */
    override val angleGitter: BrushAngleGitter by lazy {
        BrushAngleGitter.build(this)
            .setMax(6)
            .setMin(5)
            .setDefault(5)
            .setEnable(false) as BrushAngleGitter
    }

    /**
     * The default equals the maximum here, as it does for scatterDistance below.
     */
    override val scatter: BrushScatter by lazy {
        BrushScatter.build(this)
            .setMax(80)
            .setMin(30)
            .setDefault(80)
            .setEnable(true) as BrushScatter
    }

    override val scatterDistance: BrushScatterDistance by lazy{
        BrushScatterDistance.build(this)
            .setMax(60)
            .setMin(20)
            .setDefault(60)
            .setEnable(true) as BrushScatterDistance
    }

    override val textureDepth: BrushTextureDepth by lazy{
        BrushTextureDepth.build(this)
            .setMax(255)
            .setMin(0)
            .setDefault(100)
            .setEnable(false) as BrushTextureDepth
    }

    override val opacityFade: BrushOpacityFade by lazy{
        BrushOpacityFade.build(this)
            .setMax(4000)
            .setMin(0)
            .setDefault(3000)
            .setEnable(false) as BrushOpacityFade
    }

    override var type = 0

    /**
     * A stored 0 is replaced with Color.BLACK on the next read. The replacement is written to the
     * backing field directly, so it triggers no notification.
     */
    override var color = 0
        get() {
            if (field == 0) field = Color.BLACK
            return field
        }
        set(value) {
            field = value
            // The change is reported only through this setter, after the new value is stored.
            notifyBrushChanged()
        }
    /**
     * Same zero-as-unset rule as color, with R.drawable.watercolor as the fallback.
     */
    override var brushRes = 0
        get() {
            if (field == 0) field = R.drawable.watercolor
            return field
        }
        set(value) {
            field = value
            notifyBrushChanged()
        }
    override var initFromThin = false
    /**
     * Always reads false, and any assigned value is discarded.
     */
    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(value) {}
    override var isPileUp = true
    override var isBlendingColor = false

    /**
     * Runs after the plain field initializers, while the lazy parameters are still unbuilt.
     */
    init{
        setupBrushBitmap()
    }

}
