/*
 * Sets up a ParticleRenderer as the default brush. Each overridden config getter returns one
 * lazily built ranged value, which carries a min, max, fallback and enabled flag. Two var flags
 * back isRandomColor and isAnimated. getResId and getTintColorRes fill their cached fields the
 * first time they are read. setFrameIndex stores a color and then calls updateBitmap, and the
 * closing init block calls updateBitmap once at construction.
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

/**
 * Keep this init block last. Kotlin runs initializers in source order, so pressureEnabled,
 * taperEnabled and the cached fields must hold their start values before updateBitmap runs.
 */
class DefaultBrush(context: Context) : ParticleRenderer(context) {
    /**
     * Zero means not yet resolved: getResId fills this on its first call. Android resource IDs are
     * never 0, so a resolved ID is never mistaken for unset.
     */
    private var iconRes = 0
    private var color = 0

//    Opacity
    override fun getAlphaConfig() = opacity

    /**
     * Kotlin's default synchronized lazy builds this on first access, so getAlphaConfig returns
     * the same RotationValue every time. It starts at 200, inside 0..255.
     */
    val opacity by lazy {
        RotationValue(this).apply {
            max = 255
            min = 0
            fallback = 200
            enabled = true
        }
    }

//    Radius
    override fun getSizeConfig() = radius

    /**
     * Starts at 20 within 1..100. Only this value and scatterDistance have a floor above 0 in this
     * class.
     */
    val radius by lazy {
        OffsetValue(this).apply {
            max = 100
            min = 1
            fallback = 20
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

    val sizeGitter by lazy {
        RepeatValue(this).apply {
            max = 100
            min = 0
            fallback = 0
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

    /**
     * Reads pressureEnabled fresh on each call with no caching, so setting that var changes the
     * very next answer.
     */
    override fun isRandomColor() = pressureEnabled

    var pressureEnabled = true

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

    /**
     * Follows taperEnabled the same way, read on every call.
     */
    override fun isAnimated() = taperEnabled

    var taperEnabled = true

    /**
     * Fixed at 0 here, whereas DefaultEraser returns its spacing field.
     */
    override fun getVisibility() = 0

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

    /**
     * The fallback equals the max, so this value starts at the top of 0..1000.
     */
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
                R.drawable.ps_brush_9
        }
        return iconRes
    }

    /**
     * A stored 0 counts as unset and is replaced by -0x1000000, which is 0xFF000000, opaque black
     * in ARGB. So setFrameIndex(0) reads back as black.
     */
    override fun getTintColorRes(): Int {
        if (color == 0) {
            color =
                -0x1000000// black by default
        }
        return color
    }

    override fun setFrameIndex(color: Int) {
        // Assign before updateBitmap so the update sees the new color.
        this.color = color
        updateBitmap()
    }

    init {
        updateBitmap()
    }
}
