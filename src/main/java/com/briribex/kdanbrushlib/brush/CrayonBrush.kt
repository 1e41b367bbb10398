/*
 * Sets up a crayon particle brush by giving the renderer base class lazily built ranged settings,
 * each with min, max, fallback and an enabled flag, created on first request and reused
 * afterwards. The color arrives through setFrameIndex and is read as black in getTintColorRes when
 * it is 0; each change calls updateBitmap, as construction does. Every flag getter returns a
 * constant, so fill, animation and random color are always off and visibility is always VISIBLE.
 */
package com.briribex.kdanbrushlib.brush

import android.content.Context
import android.graphics.Color
import android.view.View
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
import com.briribex.android.velderex.R

/**
 * 蠟筆/色筆
 */
class CrayonBrush(context: Context) : ParticleRenderer(context) {

    private var color: Int = 0
    private var iconResId: Int = 0

    /** 筆觸這邊： opacity 0 to 255, 將這個提高的話，筆觸的不透明度會變高   */
    private val opacityConfig: RotationValue by lazy {
        RotationValue(this).apply {
            max = 255
            min = 120
            fallback = 180
            enabled = true
        }
    }

    /** 筆觸這邊：將這個提高的話，筆觸就會變大  */
    private val radiusConfig: OffsetValue by lazy {
        OffsetValue(this).apply {
            max = 30
            min = 12
            fallback = 14
            enabled = true
        }
    }

    /**
     * 筆觸這邊 "Particle Speed"
     * */
    private val brushSpeedSensitiveConfig: DurationValue by lazy {
        // getSpeedConfig returns this object unchanged, so its enabled flag stays true unless a
        // caller changes it.
        DurationValue(this).apply {
            max = 5
            min = 2
            fallback = 5
            enabled = true
        }
    }

    private val sizeGitterConfig: RepeatValue by lazy {
        // min, max and fallback are all 11, so the range admits only one value, and the setting is
        // disabled.
        RepeatValue(this).apply {
            max = 11
            min = 11
            fallback = 11
            enabled = false
        }
    }

    private val sizeFadeConfig: DelayValue by lazy {
        DelayValue(this).apply {
            max = 100
            min = 0
            fallback = 60
            enabled = false
        }
    }

    private val angleGitterConfig: ScaleValue by lazy {
        // enabled is not assigned here or in scatterDistanceConfig, so both keep whatever their
        // classes start with.
        ScaleValue(this).apply {
            max = 100
            min = 50
            fallback = 100
        }
    }

    /** 筆觸這邊 "Dispersion"，是筆觸的分散程度 */
    private val scatterConfig by lazy {
        PivotValue(this).apply {
            max = 1
            min = 1
            fallback = 1
            enabled = false
        }
    }

    private val scatterDistanceConfig: SpeedValue by lazy {
        SpeedValue(this).apply {
            max = 6
            min = 2
            fallback = 3
        }
    }

    private val textureDepthConfig: CurveValue by lazy {
        CurveValue(this).apply {
            max = 255
            min = 0
            fallback = 255
            enabled = false
        }
    }

    /**
     * 筆觸這邊 - “淡入淡出速率”
     */
    private val opacityFadeConfig: AlphaValue by lazy {
        AlphaValue(this).apply {
            max = 1000
            min = 0
            fallback = 1000
            enabled = false
        }
    }

    override fun getResId(): Int {
        // Resolved on the first call and cached in iconResId; since resource ids are non-zero, the
        // lookup happens only once.
        if (iconResId == 0) iconResId = R.drawable.lib_brushimage5
        return iconResId
    }

    /**
     * 這是筆觸顏色
     */
    override fun setFrameIndex(v: Int) {
        // The argument is stored as the brush color that getTintColorRes returns, and then
        // updateBitmap runs.
        color = v
        updateBitmap()
    }

    override fun getTintColorRes(): Int {
        // Color 0, the initial and fully transparent value, reads back as black and is stored.
        if (color == 0) color = Color.BLACK
        return color
    }

    override fun isAnimated(): Boolean {
        return false
    }

    override fun getVisibility(): Int {
        return View.VISIBLE
    }

    override fun isFilled(): Boolean {
        return false
    }

    override fun isRandomColor(): Boolean {
        return false
    }

    override fun getAnimationConfig(): ScaleValue {
        return angleGitterConfig
    }

    /**
     * 畫筆透明度設定
     */
    override fun getAlphaConfig(): RotationValue {
        return opacityConfig
    }

    override fun getSpeedConfig(): DurationValue {
        return brushSpeedSensitiveConfig
    }

    /**
     * Getters pair with fields by code, not by name: the scale, rotation, motion, timing and path
     * getters return the opacity fade, scatter, scatter distance, size fade and size gitter
     * settings.
     */
    override fun getScaleConfig(): AlphaValue {
        return opacityFadeConfig
    }

    override fun getSizeConfig(): OffsetValue {
        return radiusConfig
    }

    override fun getRotationConfig(): PivotValue {
        return scatterConfig
    }

    override fun getMotionConfig(): RangedValue {
        return scatterDistanceConfig
    }

    override fun getTimingConfig(): DelayValue {
        return sizeFadeConfig
    }

    override fun getPathConfig(): RepeatValue {
        return sizeGitterConfig
    }

    init {
        // This block runs after all the property initializers above; the lazy settings themselves
        // are built only when first read.
        updateBitmap()
    }

}
