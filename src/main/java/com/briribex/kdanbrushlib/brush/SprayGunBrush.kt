/*
 * A spray-gun brush that sets its own colour, brush image and parameter ranges on top of
 * KdanBrush. Colour and image fall back to black and a bundled drawable while their stored value
 * is zero, and changing either calls notifyBrushChanged. Each parameter is built lazily on first
 * access from a builder chain of max, min, default and enable flag. Only opacity, radius and
 * scatter distance are enabled. The brush bitmap is set up once, at construction.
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

class SprayGunBrush(context: Context) : KdanBrush(context) {
    override var type = 0
    /**
     * A stored 0 reads back as Color.BLACK, so calling set with 0 gives black, not a transparent
     * colour.
     */
    override var color: Int = 0
        get() = field.takeIf { it != 0 } ?: Color.BLACK
        set(value) {
            field = value
            notifyBrushChanged()
        }
    /**
     * While the stored id is 0, reads return R.drawable.lib_brushimage3. Any non-zero id is
     * returned as given.
     */
    override var brushRes: Int = 0
        get() = field.takeIf { it != 0 } ?: R.drawable.lib_brushimage3
        set(value) {
            field = value
            notifyBrushChanged()
        }

    override var initFromThin = false
    override var isBlendingColor = false

    /**
     * The range is 40 to 80, with a default of 60, all taken from the companion constants.
     */
    override val opacity: BrushOpacity by lazy {
        BrushOpacity.build(this)
            .setMax(maxOpacity)
            .setMin(minOpacity)
            .setDefault(defaultOpacity)
            .setEnable(true) as BrushOpacity
    }

    /**
     * The radius runs from 60 to 250 and defaults to 200.
     */
    override val radius: BrushRadius by lazy {
        BrushRadius.build(this)
            .setMax(maxRadius)
            .setMin(minRadius)
            .setDefault(defaultRadius)
            .setEnable(true) as BrushRadius
    }
    /**
     * Max, min and default are all 10, so the value is fixed, and the parameter is disabled.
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
            .setMax(11)
            .setMin(11)
            .setDefault(11)
            .setEnable(false) as BrushSizeGitter
    }
    /**
     * The range of 0 to 100 is defined, with a default of 60, but the parameter is disabled.
     */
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
    override val scatter: BrushScatter by lazy {
        BrushScatter.build(this)
            .setMax(2)
            .setMin(2)
            .setDefault(2)
            .setEnable(false) as BrushScatter
    }
    /**
     * This is pinned at 15 yet enabled, unlike the other fixed-value parameters here.
     */
    override val scatterDistance: BrushScatterDistance by lazy {
        BrushScatterDistance.build(this)
            .setMax(15)
            .setMin(15)
            .setDefault(15)
            .setEnable(true) as BrushScatterDistance
    }
    override var isPileUp = true
    /**
     * The range is 0 to 255 and defaults to 100. It is disabled.
     */
    override val textureDepth: BrushTextureDepth by lazy {
        BrushTextureDepth.build(this)
            .setMax(255)
            .setMin(0)
            .setDefault(100)
            .setEnable(false) as BrushTextureDepth
    }
    /**
     * The range is 0 to 4000 and defaults to 3000. It is disabled.
     */
    override val opacityFade: BrushOpacityFade by lazy {
        BrushOpacityFade.build(this)
            .setMax(4000)
            .setMin(0)
            .setDefault(3000)
            .setEnable(false) as BrushOpacityFade
    }

    // Speed sensitivity is always off for this brush, so the value is ignored.

    init {
        // The properties declared above are initialised before this call. The lazy parameters are
        // only built when something first reads them.
        setupBrushBitmap()
    }

    companion object {
        private const val maxOpacity = 80
        private const val minOpacity = 40
        private const val defaultOpacity = 60

        private const val maxRadius = 250
        private const val minRadius = 60
        private const val defaultRadius = 200
    }

    /**
     * This is always false, and the setter ignores its argument, so it can't be turned on.
     */
    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(value) {}
}
