/*
 * Defines the paint-bucket brush as a KdanBrush subclass that supplies its own defaults instead of
 * adding new behaviour. Color and texture treat zero as unset: reading either one swaps the zero
 * for a fallback. Every tunable parameter is built lazily from its builder with a range, a default
 * and an enabled flag. Only opacity and radius are enabled, and speed sensitivity always reads
 * false. Construction ends by calling setupBrushBitmap.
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

class DefaultBucket(context: Context) : KdanBrush(context) {

    override var type: Int = 2

    /**
     * 笔刷颜色，未设定时为黑色
     */
    override var color: Int = 0
        get() {
            // Zero means unset, so a stored 0 reads back as Color.BLACK (0xFF000000). The fallback
            // is written to the backing field, not through the setter, so this fill does not call
            // notifyBrushChanged.
            if (field == 0) {
                field = Color.BLACK
            }
            return field
        }
        set(value) {
            field = value
            // Every assignment notifies listeners, even when the value has not changed.
            notifyBrushChanged()
        }

    override var initFromThin: Boolean = false

    /**
     * 是否融合已有颜色
     */
    override var isBlendingColor: Boolean = false

    /**
     * 笔刷贴图，未设定时使用默认贴图
     */
    override var brushRes: Int = 0
        get() {
            // As with color, a zero resource id is replaced with R.drawable.ps_brush_9 on first
            // read, without any notification.
            if (field == 0) {
                field = R.drawable.ps_brush_9
            }
            return field
        }
        set(resId) {
            field = resId
            notifyBrushChanged()
        }

    /********************************************************************
     * 设定各参数默认值
     ********************************************************************/
    companion object {
        /**
         * Opacity spans 0 to 255 with a default of 200, about 78% of the maximum.
         */
        private const val minOpacity: Int = 0
        private const val maxOpacity: Int = 255
        private const val defaultOpacity: Int = 200

        /**
         * Radius spans 1 to 100 and defaults to 20, so it can never be zero.
         */
        private const val minRadius: Int = 1
        private const val maxRadius: Int = 100
        private const val defaultRadius: Int = 20
    }

    /**
     * 笔刷透明度
     */
    override val opacity: BrushOpacity by lazy {
        // Each lazy parameter is built on first access and bound to this brush through
        // build(this). The trailing cast narrows the chain's result back to the concrete type and
        // throws if the chain returns anything else.
        BrushOpacity.build(this)
                .setMax(maxOpacity)
                .setMin(minOpacity)
                .setDefault(defaultOpacity)
                .setEnable(true) as BrushOpacity
    }

    /**
     * 喷枪半径
     */
    override val radius: BrushRadius by lazy {
        BrushRadius.build(this)
                .setMax(maxRadius)
                .setMin(minRadius)
                .setDefault(defaultRadius)
                .setEnable(true) as BrushRadius
    }

    /**
     * 笔刷速度敏感
     */
    override val brushSpeedSensitive: BrushSpeedSensitive by lazy {
        // This parameter has a default of 50 but stays disabled, and isSpeedSensitiveEnable below
        // always reports false.
        BrushSpeedSensitive.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(50)
                .setEnable(false) as BrushSpeedSensitive
    }

    /**
     * 笔刷大小抖动
     */
    override val sizeGitter: BrushSizeGitter by lazy {
        // No setDefault call is made here, unlike the other parameters.
        BrushSizeGitter.build(this)
                .setMax(100)
                .setMin(0)
                .setEnable(false) as BrushSizeGitter
    }

    /**
     * 笔刷淡出
     */
    override val sizeFade: BrushSizeFade by lazy {
        BrushSizeFade.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(60)
                .setEnable(false) as BrushSizeFade
    }

    /**
     * 笔刷角度抖动
     */
    override val angleGitter: BrushAngleGitter by lazy {
        BrushAngleGitter.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(10)
                .setEnable(false) as BrushAngleGitter
    }

    /**
     * 笔刷分散
     */
    override val scatter: BrushScatter by lazy {
        BrushScatter.build(this)
                .setMax(100)
                .setMin(0)
                .setDefault(10)
                .setEnable(false) as BrushScatter
    }

    /**
     * 笔刷分散间距
     */
    override val scatterDistance: BrushScatterDistance by lazy {
        // The minimum is 1, not 0, and the default equals that minimum.
        BrushScatterDistance.build(this)
                .setMax(100)
                .setMin(1)
                .setDefault(1)
                .setEnable(false) as BrushScatterDistance
    }

    /**
     * 笔刷是否贴图叠加
     */
    override var isPileUp: Boolean = true

    /**
     * 笔刷贴图深度
     */
    override val textureDepth: BrushTextureDepth by lazy {
        // Texture depth uses the same 0 to 255 span as opacity.
        BrushTextureDepth.build(this)
                .setMax(255)
                .setMin(0)
                .setDefault(100)
                .setEnable(false) as BrushTextureDepth
    }

    /**
     * 笔刷透明度淡出
     */
    override val opacityFade: BrushOpacityFade by lazy {
        // The default sits at the maximum of 1000, and the parameter is disabled.
        BrushOpacityFade.build(this)
                .setMax(1000)
                .setMin(0)
                .setDefault(1000)
                .setEnable(false) as BrushOpacityFade
    }

    /**
     * 油漆桶不支持速度敏感，设定值会被忽略
     */
    override var isSpeedSensitiveEnable: Boolean
        get() = false
        set(value) {}

    /**
     * The init block runs after the property initializers above, so those plain fields are already
     * set when setupBrushBitmap is called. The lazy parameters are still unbuilt until something
     * reads them.
     */
    init {
        setupBrushBitmap()
    }
}
