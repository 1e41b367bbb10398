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

    private var type: Int = 3
    private var color: Int = 0
    private var brushRes: Int = 0
    private var initFromThin: Boolean = false
    private var isBlendingColor: Boolean = false

    override fun getType(): Int {
        return type
    }

    override fun setType(type: Int) {
        this.type = type
    }

    override fun getColor(): Int {
        // A stored color of 0 is treated as unset and read back as black, so a fully transparent
        // color (also 0) can never be returned.
        if (color == 0) {
            color = Color.BLACK
        }
        return color
    }

    override fun setColor(color: Int) {
        // Only color and resource changes call notifyBrushChanged; the other setters update state
        // without notifying.
        this.color = color
        notifyBrushChanged()
    }

    override fun getBrushRes(): Int {
        // 0 means no resource chosen; the eraseimage drawable is used and stored, so
        // setBrushRes(0) brings the default back on the next read.
        if (brushRes == 0) {
            brushRes = com.briribex.kdanbrushlib.R.drawable.eraseimage
        }
        return brushRes
    }

    override fun setBrushRes(resId: Int) {
        brushRes = resId
        notifyBrushChanged()
    }

    override fun getInitFromThin(): Boolean {
        return initFromThin
    }

    override fun setInitFromThin(initFromThin: Boolean) {
        this.initFromThin = initFromThin
    }

    private var isPileUp: Boolean = true
    override fun isPileUp(): Boolean {
        return isPileUp
    }

    override fun setPileUp(pileUp: Boolean) {
        isPileUp = pileUp
    }

    override fun isBlendingColor(): Boolean {
        return isBlendingColor
    }

    override fun setBlendingColor(isBlendingColor: Boolean) {
        this.isBlendingColor = isBlendingColor
    }

    /**
     * Speed sensitivity is fixed off for this brush and the setter has no effect, matching the
     * disabled brushSpeedSensitive parameter.
     */
    override fun isSpeedSensitiveEnable(): Boolean {
        return false
    }

    override fun setSpeedSensitiveEnable(speedSensitiveEnable: Boolean) {

    }

    // BrushParameter
    override fun getAngleGitter(): BrushAngleGitter {
        return angleGitter
    }

    override fun getBrushSpeedSensitive(): BrushSpeedSensitive {
        return brushSpeedSensitive
    }

    override fun getOpacity(): BrushOpacity {
        return opacity
    }

    override fun getOpacityFade(): BrushOpacityFade {
        return opacityFade
    }

    override fun getRadius(): BrushRadius {
        return radius
    }

    override fun getScatter(): BrushScatter {
        return scatter
    }

    override fun getScatterDistance(): BrushScatterDistance {
        return scatterDistance
    }

    override fun getSizeFade(): BrushSizeFade {
        return sizeFade
    }

    override fun getSizeGitter(): BrushSizeGitter {
        return sizeGitter
    }

    override fun getTextureDepth(): BrushTextureDepth {
        return textureDepth
    }

    /**
     * Each parameter is built on first access and the same instance is returned afterwards; only
     * opacity and radius are enabled.
     */
    private val opacity by lazy {
        BrushOpacity.build(this)
                .setMax(MAX_OPACITY)
                .setMin(MIN_OPACITY)
                .setDefault(DEFAULT_OPACITY)
                .setEnable(true) as BrushOpacity
    }

    private val radius by lazy {
        BrushRadius.build(this)
                .setMax(MAX_RADIUS)
                .setMin(MIN_RADIUS)
                .setDefault(DEFAULT_RADIUS)
                .setEnable(true) as BrushRadius
    }

    private val brushSpeedSensitive by lazy {
        BrushSpeedSensitive.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(50)
                .setEnable(false) as BrushSpeedSensitive
    }

    private val sizeGitter by lazy {
        BrushSizeGitter.build(this)
                .setMax(100)
                .setMin(0)
                .setEnable(false) as BrushSizeGitter
    }

    private val sizeFade by lazy {
        BrushSizeFade.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(60)
                .setEnable(false) as BrushSizeFade
    }

    private val angleGitter by lazy {
        BrushAngleGitter.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(10)
                .setEnable(false) as BrushAngleGitter
    }

    private val scatter by lazy {
        BrushScatter.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(10)
                .setEnable(false) as BrushScatter
    }

    /**
     * Distance starts at 1, not 0, and its default sits at that minimum.
     */
    private val scatterDistance by lazy {
        BrushScatterDistance.build(this)
                .setMax(100)
                .setMin(1)
                .setDefault(1)
                .setEnable(false) as BrushScatterDistance
    }

    private val textureDepth by lazy {
        BrushTextureDepth.build(this)
                .setMax(255)
                .setMin(0)
                .setDefault(100)
                .setEnable(false) as BrushTextureDepth
    }

    /**
     * Fade runs 0 to 1000 and defaults to the maximum.
     */
    private val opacityFade by lazy {
        BrushOpacityFade.build(this)
                .setMax(1000)
                .setMin(0)
                .setDefault(1000)
                .setEnable(false) as BrushOpacityFade
    }

    /**
     * The brush bitmap is set up only after the base class has been initialized with the context.
     */
    constructor(context: Context) : super(context) {
        setupBrushBitmap()
    }

    companion object {
        /**
         * Opacity spans 5 to 255 with a default of 60; radius spans 1 to 120 with a default of 20.
         */
        private const val DEFAULT_OPACITY = 60
        private const val DEFAULT_RADIUS = 20

        private const val MAX_OPACITY = 255
        private const val MAX_RADIUS = 120

        private const val MIN_OPACITY = 5
        private const val MIN_RADIUS = 1
    }


}
