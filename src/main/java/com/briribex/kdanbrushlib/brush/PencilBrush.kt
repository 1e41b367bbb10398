/*
 * Defines a pencil-style brush on top of KdanBrush: it fixes the type and drawing flags, defaults
 * the color to black and the texture to a bundled drawable, and exposes ten stroke parameters with
 * fixed ranges. Each parameter is built from this brush by a chained builder the first time its
 * public override is read, and the same instance is returned after that. The init block calls
 * setupBrushBitmap once the field initializers above it have run.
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

class PencilBrush(context: Context) : KdanBrush(context) {
    override var type = 0
    /**
     * Zero means no color has been set, so black is stored and returned on first read. Only color
     * and texture changes call notifyBrushChanged. Type and the flag setters update without any
     * notice.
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
    override var brushRes: Int = 0
        get() {
            // A zero resource id counts as unset, just as with color, so the bundled texture id is
            // stored here and returned on every later read.
            if (field == 0) field = R.drawable.labi05_texture
            return field
        }
        set(value) {
            field = value
            notifyBrushChanged()
        }
    override var initFromThin = false
    override var isPileUp = false
    override var isBlendingColor = false

    /**
     * The builder chain returns a general type, so the result is cast back. Opacity is enabled and
     * ranges from 40 to 255, starting at 240, using the companion constants.
     */
    private val opacityParam: BrushOpacity by lazy {
        BrushOpacity.build(this)
            .setMax(maxOpacity)
            .setMin(minOpacity)
            .setDefault(defaultOpacity)
            .setEnable(true) as BrushOpacity
    }

    private val radiusParam: BrushRadius by lazy {
        BrushRadius.build(this)
            .setMax(maxRadius)
            .setMin(minRadius)
            .setDefault(defaultRadius)
            .setEnable(true) as BrushRadius
    }

    /**
     * Sets an enabled range of 2 to 5 with a default of 4. isSpeedSensitiveEnable below still
     * always reports false.
     */
    private val brushSpeedSensitiveParam: BrushSpeedSensitive by lazy {
        BrushSpeedSensitive.build(this)
            .setMax(5)
            .setMin(2)
            .setDefault(4)
            .setEnable(true) as BrushSpeedSensitive
    }

    /**
     * Min, max and default are all 11 and the parameter is disabled, so it holds a single fixed
     * value.
     */
    private val sizeGitterParam: BrushSizeGitter by lazy {
        BrushSizeGitter.build(this)
            .setMax(11)
            .setMin(11)
            .setDefault(11)
            .setEnable(false) as BrushSizeGitter
    }

    /**
     * Sets a disabled range of 0 to 100, starting at 60.
     */
    private val sizeFadeParam: BrushSizeFade by lazy {
        BrushSizeFade.build(this)
            .setMax(100)
            .setMin(0)
            .setDefault(60)
            .setEnable(false) as BrushSizeFade
    }

    /**
     * There is no setEnable call here, so the enabled state is whatever the builder leaves by
     * default.
     */
    private val angleGitterParam: BrushAngleGitter by lazy {
        BrushAngleGitter.build(this)
            .setMax(100)
            .setMin(50)
            .setDefault(100) as BrushAngleGitter
    }

    /**
     * The parameter is pinned to 1 and disabled.
     */
    private val scatterParam: BrushScatter by lazy {
        BrushScatter.build(this)
            .setMax(1)
            .setMin(1)
            .setDefault(1)
            .setEnable(false) as BrushScatter
    }

    /**
     * Pinned to 2. Like angleGitter, it has no setEnable call.
     */
    private val scatterDistanceParam: BrushScatterDistance by lazy {
        BrushScatterDistance.build(this).setMax(2).setMin(2).setDefault(2) as BrushScatterDistance
    }

    /**
     * Sets a disabled range of 0 to 255, starting at the top value of 255.
     */
    private val textureDepthParam: BrushTextureDepth by lazy {
        BrushTextureDepth.build(this)
            .setMax(255)
            .setMin(0)
            .setDefault(255)
            .setEnable(false) as BrushTextureDepth
    }

    /**
     * Sets an enabled range of 60 to 100. The default sits at the lower bound.
     */
    private val opacityFadeParam: BrushOpacityFade by lazy {
        BrushOpacityFade.build(this)
            .setMax(100)
            .setMin(60)
            .setDefault(60)
            .setEnable(true) as BrushOpacityFade
    }

    /**
     * The lazy parameters above are declared by this point but not yet built, so setupBrushBitmap
     * only triggers one if it reads it.
     */
    init {
        setupBrushBitmap()
    }

    companion object {
        /**
         * Radius runs from 2 to 16 with a default of 4, and opacity runs from 40 to 255 with a
         * default of 240. Only the two lazy parameters above read these values.
         */
        private const val maxRadius = 16
        private const val minRadius = 2
        private const val defaultRadius = 4

        private const val maxOpacity = 255
        private const val minOpacity = 40
        private const val defaultOpacity = 240
    }

    /**
     * Each override delegates to its lazy field, so the first read builds the parameter and later
     * reads share that same object.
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
     * Reads always return false and writes are discarded, so this flag cannot be turned on for
     * this brush.
     */
    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(value) {}
}
