/*
 * Sets up an eraser as a ParticleRenderer whose config getters each return one lazily built ranged
 * value with its own min, max, fallback and enabled flag. Compared with DefaultBrush, its size
 * range is wider (1..120, fallback 50) and its opacity starts lower (5..255, fallback 60).
 * isRandomColor is always false, isAnimated follows taperEnabled, and getVisibility returns
 * spacing. Icon and tint resolve lazily into cached fields, and setFrameIndex stores a color
 * before calling updateBitmap.
 */
package com.briribex.kdanbrushlib.brush

import android.content.Context
import com.briribex.android.velderex.R
import app.particle.ParticleRenderer
import app.ui.ranged.AlphaValue
import app.ui.ranged.CurveValue
import app.ui.ranged.DelayValue
import app.ui.ranged.DurationValue
import app.ui.ranged.OffsetValue
import app.ui.ranged.PivotValue
import app.ui.ranged.RangedValue
import app.ui.ranged.RepeatValue
import app.ui.ranged.RotationValue
import app.ui.ranged.ScaleValue
import app.ui.ranged.SpeedValue

class DefaultEraser(context: Context) : ParticleRenderer(context) {
    /**
     * Zero means the drawable ID has not been resolved yet; getResId caches it on the first call.
     */
    private var iconRes = 0
    private var color = 0
    /**
     * This is the value getVisibility returns. It starts at 1, whereas DefaultBrush and
     * MarkerBrush return a fixed 0.
     */
    private var spacing = 1

//    Opacity
    override fun getAlphaConfig() = opacity

    /**
     * The floor of 5 means this range cannot reach fully transparent. It starts at 60.
     */
    val opacity by lazy {
        RotationValue(this).apply {
            max = 255
            min = 5
            fallback = 60
            enabled = true
        }
    }

//    Size
    override fun getSizeConfig() = radius

    /**
     * Starts at 50 within 1..120, the widest size range of the three brushes.
     */
    val radius by lazy {
        OffsetValue(this).apply {
            max = 120
            min = 1
            fallback = 50
            enabled = true
        }
    }

//    Speed sensitive
    override fun getSpeedConfig() = brushSpeedSensitive

    val brushSpeedSensitive by lazy {
        DurationValue(this).apply {
            max = 100
            min = 0
            fallback = 50
            enabled = false
        }
    }

//    Size GITTER
    override fun getPathConfig() = sizeGitter

    /**
     * No fallback is assigned, so this RepeatValue starts from whatever fallback its own class
     * supplies.
     */
    val sizeGitter by lazy {
        RepeatValue(this).apply {
            max = 100
            min = 0
            enabled = false
        }
    }

//    Size FADE
    override fun getTimingConfig() = sizeFade

    val sizeFade by lazy {
        DelayValue(this).apply {
            max = 100
            min = 0
            fallback = 60
            enabled = false
        }
    }

//    Angle GITTER
    override fun getAnimationConfig() = angleGitter

    val angleGitter by lazy {
        ScaleValue(this).apply {
            max = 100
            min = 0
            fallback = 10
            enabled = false
        }
    }

//    Scatter
    override fun getRotationConfig() = scatter

    val scatter by lazy {
        PivotValue(this).apply {
            max = 100
            min = 0
            fallback = 10
            enabled = false
        }
    }

//    Scatter distance
    override fun getMotionConfig(): RangedValue = scatterDistance

    val scatterDistance by lazy {
        SpeedValue(this).apply {
            max = 100
            min = 1
            fallback = 1
            enabled = false
        }
    }

    override fun isAnimated() = taperEnabled

    /**
     * Read on every isAnimated call and starts true; nothing in this class changes it.
     */
    var taperEnabled = true

    override fun getVisibility() = spacing

//    Texture depth
    val textureDepth by lazy {
        CurveValue(this).apply {
            max = 255
            min = 0
            fallback = 100
            enabled = false
        }
    }

//    Opacity FADE
    override fun getScaleConfig() = opacityFade

    val opacityFade by lazy {
        AlphaValue(this).apply {
            max = 1000
            min = 0
            fallback = 1000
            enabled = false
        }
    }

    override fun isFilled() = false

    override fun getResId(): Int {
        if (iconRes == 0) {
            iconRes =
                R.drawable.eraseimage
        }
        return iconRes
    }

    /**
     * A stored 0 counts as unset and becomes -0x1000000, that is 0xFF000000, opaque black. Passing
     * 0 to setFrameIndex therefore reads back as black.
     */
    override fun getTintColorRes(): Int {
        if (color == 0) {
            color =
                -0x1000000// black by default
        }
        return color
    }

    /**
     * Always false for the eraser, while DefaultBrush ties this to its pressureEnabled flag.
     */
    override fun isRandomColor() = false

    override fun setFrameIndex(color: Int) {
        // Assign before updateBitmap so the update uses the new color, not the old one.
        this.color = color
        updateBitmap()
    }

    /**
     * Runs after spacing, color and iconRes are initialized, because initializers run in source
     * order. updateBitmap therefore sees their start values.
     */
    init {
        updateBitmap()
    }
}
