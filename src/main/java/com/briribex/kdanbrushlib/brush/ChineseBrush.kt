/*
 * Configures a particle brush for the renderer base class by returning a fixed set of ranged
 * settings, each with min, max, fallback and enabled. Each setting is built lazily on first
 * request and then reused, so changes made to a returned object persist. The brush color is kept
 * in a field: setFrameIndex sets it and getTintColorRes reads it back, and updateBitmap runs at
 * construction and after each color change. Two public flags feed getters: speedSensitive sets the
 * speed setting's enabled flag on each getSpeedConfig call, and pressureEnabled is what isFilled
 * reports.
 */
package com.briribex.kdanbrushlib.brush

import android.content.Context
import android.graphics.Color
import android.view.View
import app.particle.ParticleRenderer
import app.ui.ranged.AlphaValue
import app.ui.ranged.DelayValue
import app.ui.ranged.CurveValue
import app.ui.ranged.DurationValue
import app.ui.ranged.OffsetValue
import app.ui.ranged.PivotValue
import app.ui.ranged.RangedValue
import app.ui.ranged.RepeatValue
import app.ui.ranged.RotationValue
import app.ui.ranged.ScaleValue
import app.ui.ranged.SpeedValue
import com.briribex.android.velderex.R

class ChineseBrush(context: Context) : ParticleRenderer(context) {

    private var iconResId: Int = 0

    private var color: Int = 0

    /** 筆觸這邊： opacity 0 to 255, 將這個提高的話，筆觸的不透明度會變高   */
    private val opacityConfig: RotationValue by lazy {
        // min, max and fallback are all 255, so this range allows only one value, and the setting
        // is disabled.
        RotationValue(this).apply {
            max = 255
            min = 255
            fallback = 255
            enabled = false
        }
    }

    /** 筆觸這邊：將這個提高的話，筆觸就會變大  */
    private val radiusConfig: OffsetValue by lazy {
        OffsetValue(this).apply {
            max = 70
            min = 20
            fallback = 40
            enabled = true
        }
    }

    /**
     * 筆觸這邊 "Particle Speed"
     * */
    private val speedSensitiveConfig: DurationValue by lazy {
        // enabled is not set here because getSpeedConfig overwrites it from speedSensitive every
        // time.
        DurationValue(this).apply {
            max = 100
            min = 60
            fallback = 100
        }
    }
    //控制 Particle Speed 設定是否啟用
    var speedSensitive = true


    private val sizeGitterConfig: RepeatValue by lazy {
        RepeatValue(this).apply {
            max = 100
            min = 0
            fallback = 0
            enabled = false
        }
    }

    private val sizeFadeConfig: DelayValue by lazy {
        DelayValue(this).apply {
            max = 100
            min = 0
            fallback = 100
            enabled = false
        }
    }

    private val angleGitterConfig: ScaleValue by lazy {
        ScaleValue(this).apply {
            max = 100
            min = 0
            fallback = 10
            enabled = false
        }
    }

    /** 筆觸這邊 "Dispersion"，是筆觸的分散程度 */
    private val scatterConfig by lazy {
        PivotValue(this).apply {
            max = 100
            min = 0
            fallback = 1
            enabled = true
        }
    }

    private val scatterDistanceConfig: SpeedValue by lazy {
        SpeedValue(this).apply {
            max = 100
            min = 10
            fallback = 10
            enabled = false
        }
    }

    private val textureDepthConfig: CurveValue by lazy {
        CurveValue(this).apply {
            max = 255
            min = 0
            fallback = 100
            enabled = false
        }
    }

    /**
     * 筆觸這邊 - “淡入淡出速率”
     */
    private val opacityFadeConfig: AlphaValue by lazy {
        AlphaValue(this).apply {
            max = 100
            min = 20
            fallback = 20
            enabled = true
        }
    }


    override fun getResId(): Int {
        // The drawable id is resolved on the first call and cached in iconResId.
        if (iconResId == 0) iconResId = R.drawable.lib_brush_chinese5
        return iconResId
    }

    /**
     * 這是筆觸顏色
     */
    override fun setFrameIndex(v: Int) {
        color = v
        updateBitmap()
    }

    override fun getTintColorRes(): Int {
        // A color of 0, which is both the initial value and fully transparent, is replaced by
        // black when read and stored back.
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
        return pressureEnabled
    }

    override fun isRandomColor(): Boolean {
        return false
    }

    override fun getAnimationConfig(): ScaleValue {
        return angleGitterConfig
    }

    override fun getAlphaConfig(): RotationValue {
        return opacityConfig
    }

    override fun getSpeedConfig(): DurationValue {
        val speed = speedSensitiveConfig
        // This is applied on every call, so toggling speedSensitive takes effect the next time the
        // renderer asks for this config.
        speed.enabled = speedSensitive
        return speed
    }

    /**
     * Here and below, getters and fields pair by code rather than by name: the scale, rotation,
     * motion, timing and path getters return the opacity fade, scatter, scatter distance, size
     * fade and size gitter settings.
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

    var pressureEnabled = true


    /**
     * 初始化
     */
    init {
        // This block runs after every property initializer above it, so speedSensitive and
        // pressureEnabled already hold their defaults when updateBitmap runs.
        updateBitmap()
    }

}
