/*
 * Sets up a marker as a ParticleRenderer whose ranged values are mostly pinned. Speed sensitivity,
 * size jitter and scatter each have equal min, max and fallback, and angle jitter spans only 5..6.
 * Opacity (1..255) and size (8..60) are the only values explicitly enabled. Icon and tint resolve
 * lazily into cached fields, and the final init block calls updateBitmap once after every field is
 * set.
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

class MarkerBrush(context: Context) : ParticleRenderer(context) {
    /**
     * Zero marks the drawable ID as unresolved until getResId first runs.
     */
    private var iconRes = 0
    private var color = 0

//    Opacity
    override fun getAlphaConfig() = opacity

    /**
     * The floor is 1, so opacity cannot be set to 0; it starts at 200.
     */
    val opacity by lazy {
        RotationValue(this).apply {
            max = 255
            min = 1
            fallback = 200
            enabled = true
        }
    }

//    Size
    override fun getSizeConfig() = radius

    /**
     * The floor of 8 is the highest size minimum among the three brushes; the value starts at 20
     * within 8..60.
     */
    val radius by lazy {
        OffsetValue(this).apply {
            max = 60
            min = 8
            fallback = 20
            enabled = true
        }
    }

//    Speed sensitive
    override fun getSpeedConfig() = brushSpeedSensitive

    /**
     * Min, max and fallback are all 10, so this range holds a single value.
     */
    val brushSpeedSensitive by lazy {
        DurationValue(this).apply {
            max = 10
            min = 10
            fallback = 10
            enabled = false
        }
    }

//    Size GITTER
    override fun getPathConfig() = sizeGitter

    /**
     * Pinned the same way, at 11.
     */
    val sizeGitter by lazy {
        RepeatValue(this).apply {
            max = 11
            min = 11
            fallback = 11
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

    /**
     * Spans only 5..6 and starts at 5.
     */
    val angleGitter by lazy {
        ScaleValue(this).apply {
            max = 6
            min = 5
            fallback = 5
            enabled = false
        }
    }

//    Scatter
    override fun getRotationConfig() = scatter

    val scatter by lazy {
        PivotValue(this).apply {
            max = 1
            min = 1
            fallback = 1
            enabled = false
        }
    }

//    Scatter distance
    override fun getMotionConfig(): RangedValue = scatterDistance

    /**
     * Enabled is never set here, so this value keeps SpeedValue's own default. Every other value
     * in this class sets the flag explicitly.
     */
    val scatterDistance by lazy {
        SpeedValue(this).apply {
            max = 1
            min = 1
            fallback = 1
        }
    }

    override fun isAnimated() = taperEnabled

    var taperEnabled = true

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
                R.drawable.brush_oval
        }
        return iconRes
    }

    /**
     * A stored 0 is treated as unset and replaced by -0x1000000, which is opaque black in ARGB.
     */
    override fun getTintColorRes(): Int {
        if (color == 0) {
            color =
                -0x1000000// black by default
        }
        return color
    }

    override fun isRandomColor() = false

    /**
     * Assigns first so that updateBitmap works from the new color. A 0 passed here reads back as
     * black through getTintColorRes.
     */
    override fun setFrameIndex(color: Int) {
        this.color = color
        updateBitmap()
    }

    /**
     * Placed last so taperEnabled and the cached fields are already set when updateBitmap runs.
     */
    init {
        updateBitmap()
    }
}
