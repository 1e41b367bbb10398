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
    private var type = 0
    private var color: Int = 0
    private var brushRes: Int = 0
    private var initFromThin = false
    private var isPileUp = false
    private var isBlendingColor = false

    /**
     * Each parameter is built once, on first access, and the same instance is returned afterwards.
     * Changes made through a getter therefore persist.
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

    private val brushSpeedSensitiveParam: BrushSpeedSensitive by lazy {
        BrushSpeedSensitive.build(this)
            .setMax(5)
            .setMin(2)
            .setDefault(4)
            .setEnable(true) as BrushSpeedSensitive
    }

    /**
     * Min, max and default are all 11, so the value cannot vary. It also starts disabled.
     */
    private val sizeGitterParam: BrushSizeGitter by lazy {
        BrushSizeGitter.build(this)
            .setMax(11)
            .setMin(11)
            .setDefault(11)
            .setEnable(false) as BrushSizeGitter
    }

    private val sizeFadeParam: BrushSizeFade by lazy {
        BrushSizeFade.build(this)
            .setMax(100)
            .setMin(0)
            .setDefault(60)
            .setEnable(false) as BrushSizeFade
    }

    private val angleGitterParam: BrushAngleGitter by lazy {
        BrushAngleGitter.build(this)
            .setMax(100)
            .setMin(50)
            .setDefault(100) as BrushAngleGitter
    }

    /**
     * Fixed at 1 and disabled.
     */
    private val scatterParam: BrushScatter by lazy {
        BrushScatter.build(this)
            .setMax(1)
            .setMin(1)
            .setDefault(1)
            .setEnable(false) as BrushScatter
    }

    /**
     * Fixed at 2, since min, max and default are equal.
     */
    private val scatterDistanceParam: BrushScatterDistance by lazy {
        BrushScatterDistance.build(this).setMax(2).setMin(2).setDefault(2) as BrushScatterDistance
    }

    private val textureDepthParam: BrushTextureDepth by lazy {
        BrushTextureDepth.build(this)
            .setMax(255)
            .setMin(0)
            .setDefault(255)
            .setEnable(false) as BrushTextureDepth
    }

    /**
     * Ranges from 60 to 100, and the default sits at the minimum.
     */
    private val opacityFadeParam: BrushOpacityFade by lazy {
        BrushOpacityFade.build(this)
            .setMax(100)
            .setMin(60)
            .setDefault(60)
            .setEnable(true) as BrushOpacityFade
    }

    init {
        setupBrushBitmap()
    }

    /**
     * Radius runs from 2 to 16 with a default of 4. Opacity runs from 40 to 255 with a default of
     * 240, so a stroke never drops below about 16% alpha (40 / 255 ≈ 0.157).
     */
    companion object {
        private const val maxRadius = 16
        private const val minRadius = 2
        private const val defaultRadius = 4

        private const val maxOpacity = 255
        private const val minOpacity = 40
        private const val defaultOpacity = 240
    }

    override fun getType(): Int {
        return type
    }

    override fun setType(type: Int) {
        this.type = type
    }

    override fun getColor(): Int {
        // Zero means no color has been set, so black is stored and returned on first read. Fully
        // transparent black is also 0, so it can never be kept as the pencil color.
        if (this.color == 0) {
            this.color = Color.BLACK
        }
        return this.color
    }

    /**
     * Only color and texture changes call notifyBrushChanged. Type and the flag setters below
     * update without any notice.
     */
    override fun setColor(color: Int) {
        this.color = color
        notifyBrushChanged()
    }

    override fun getBrushRes(): Int {
        // Zero means unset, since Android never assigns resource id 0. The pencil texture is then
        // stored and used from then on.
        if (this.brushRes == 0) {
            this.brushRes = R.drawable.labi05_texture
        }
        return brushRes
    }

    override fun setBrushRes(res: Int) {
        this.brushRes = res
        notifyBrushChanged()
    }

    override fun getInitFromThin(): Boolean {
        return this.initFromThin
    }

    override fun setInitFromThin(flag: Boolean) {
        this.initFromThin = flag
    }

    override fun isPileUp(): Boolean {
        return this.isPileUp
    }

    override fun setPileUp(flag: Boolean) {
        this.isPileUp = flag
    }

    override fun isBlendingColor(): Boolean {
        return isBlendingColor
    }

    override fun setBlendingColor(flag: Boolean) {
        this.isBlendingColor = flag
    }

    override fun getAngleGitter(): BrushAngleGitter {
        return angleGitterParam
    }

    override fun getBrushSpeedSensitive(): BrushSpeedSensitive {
        return brushSpeedSensitiveParam
    }

    override fun getOpacity(): BrushOpacity {
        return opacityParam
    }

    override fun getOpacityFade(): BrushOpacityFade {
        return opacityFadeParam
    }

    override fun getRadius() = radiusParam

    override fun getScatter() = scatterParam

    override fun getScatterDistance() = scatterDistanceParam

    override fun getSizeFade() = sizeFadeParam

    override fun getSizeGitter() = sizeGitterParam

    override fun getTextureDepth() = textureDepthParam

    override fun isSpeedSensitiveEnable() = false

    override fun setSpeedSensitiveEnable(enable: Boolean) {

    }
}
