/*
 * Defines a liner brush on top of KdanBrush with a fixed-range parameter set. Color and stamp
 * shape store 0 until set, and their getters supply black and an oval drawable in its place. Both
 * setters call notifyBrushChanged. Each parameter object is built lazily from this brush with
 * fixed bounds. Speed sensitivity stays off, and construction ends by calling setupBrushBitmap.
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

class PigmentLinerBrush(context: Context) : KdanBrush(context) {

    companion object {
        /**
         * Opacity bounds and default are all 255, so opacity is pinned at full.
         */
        private const val maxOpacity = 255
        private const val minOpacity = 255
        private const val defaultOpacity = 255
        /**
         * Radius may range from 4 to 7 and starts at 6.
         */
        private const val maxRadius = 7
        private const val minRadius = 4
        private const val defaultRadius = 6
    }

    override var type = 0
    override var color = 0
        get() {
            // Zero means unset here, so storing 0 (Color.TRANSPARENT) reads back as Color.BLACK.
            if (field == 0) {
                field = Color.BLACK
            }
            return field
        }
        set(color) {
            // The field is stored before notifyBrushChanged, so listeners read the new color.
            field = color
            notifyBrushChanged()
        }

    override var brushRes = 0
        get() {
            // A zero resource id falls back to R.drawable.brush_oval on first read.
            if (field == 0) {
                field = R.drawable.brush_oval
            }
            return field
        }
        set(brushRes) {
            field = brushRes
            notifyBrushChanged()
        }

    override var initFromThin: Boolean = true
    override var isPileUp = false
    override var isBlendingColor = false
    /**
     * Reads always return false and writes are discarded.
     */
    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(isSpeedSensitiveEnable) {
            // do nothing
        }

    /**
     * Each parameter is built on first access. The cast narrows the builder chain's result back to
     * the declared type.
     */
    override val opacity: BrushOpacity by lazy { BrushOpacity.build(this).setMax(maxOpacity).setMin(minOpacity).setDefault(defaultOpacity).setEnable(false) as BrushOpacity }
    override val radius: BrushRadius by lazy { BrushRadius.build(this).setMax(maxRadius).setMin(minRadius).setDefault(defaultRadius).setEnable(true) as BrushRadius }
    override val brushSpeedSensitive: BrushSpeedSensitive by lazy { BrushSpeedSensitive.build(this).setMax(10).setMin(10).setDefault(10).setEnable(false) as BrushSpeedSensitive }
    override val sizeGitter: BrushSizeGitter by lazy { BrushSizeGitter.build(this).setMax(11).setMin(11).setDefault(11).setEnable(false) as BrushSizeGitter }
    override val sizeFade: BrushSizeFade by lazy { BrushSizeFade.build(this).setMax(100).setMin(0).setDefault(60).setEnable(false) as BrushSizeFade }
    override val angleGitter: BrushAngleGitter by lazy { BrushAngleGitter.build(this).setMax(6).setMin(5).setDefault(5).setEnable(false) as BrushAngleGitter }
    override val scatter: BrushScatter by lazy { BrushScatter.build(this).setMax(1).setMin(1).setDefault(1).setEnable(false) as BrushScatter }
    /**
     * Unlike its neighbours, this one never calls setEnable, so it keeps whatever enable state
     * build gives it.
     */
    override val scatterDistance: BrushScatterDistance by lazy { BrushScatterDistance.build(this).setMax(1).setMin(1).setDefault(1) as BrushScatterDistance }
    override val textureDepth: BrushTextureDepth by lazy { BrushTextureDepth.build(this).setMax(255).setMin(0).setDefault(100).setEnable(false) as BrushTextureDepth }
    override val opacityFade: BrushOpacityFade by lazy { BrushOpacityFade.build(this).setMax(1000).setMin(0).setDefault(1000).setEnable(false) as BrushOpacityFade }

    init {
        // This runs after the property initializers above, so the color and brushRes fields hold 0
        // here.
        setupBrushBitmap()
    }

}
