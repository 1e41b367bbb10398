/*
 * Defines an abstract drawing brush that keeps its settings, saves and loads them as JSON, builds
 * a scaled stamp bitmap and hands out a configured Paint for each stroke. Subclasses supply the
 * parameter objects, and since the class listens for parameter changes, any change calls
 * setupBrushBitmap again, which only redecodes when the radius or resource actually differs.
 * During a stroke, setBlendColor feeds colors through blend and a two-sample moving average into
 * dynamicColor, which getPaint then uses as its color filter when blending is on. strokeStart
 * should run at the start of each stroke to clear the per-stroke buffers and counters.
 */
package com.briribex.kdanbrushlib.model

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode

import com.briribex.kdanbrushlib.model.brushparams.BrushAngleGitter
import com.briribex.kdanbrushlib.model.brushparams.BrushOpacity
import com.briribex.kdanbrushlib.model.brushparams.BrushOpacityFade
import com.briribex.kdanbrushlib.model.brushparams.BrushParameter
import com.briribex.kdanbrushlib.model.brushparams.BrushRadius
import com.briribex.kdanbrushlib.model.brushparams.BrushScatter
import com.briribex.kdanbrushlib.model.brushparams.BrushSizeFade
import com.briribex.kdanbrushlib.model.brushparams.BrushSizeGitter
import com.briribex.kdanbrushlib.model.brushparams.BrushSpeedSensitive
import com.briribex.kdanbrushlib.model.brushparams.BrushTextureDepth

import org.json.JSONObject

/**
 * ### 父類別，產生不同的子種類
 * @property[type]筆刷種類 **(必要設定)**
 * @property[brushRes]筆刷圖片資源ID **(必要設定)**
 * @property[color]筆刷顏色 **(必要設定)**
 * @property[radius]筆刷寬度 **(BrushRadius)**
 * @property[opacity]筆刷基本不透明度 **(BrushOpacity)**
 * @property[sizeGitter]筆刷抖動 **(BrushSizeGitter)**
 * @property[sizeFade]筆刷寬度根據筆劃長度做漸隱效果 **(BrushSizeFade)**
 * @property[angleGitter]筆刷角度抖動 **(BrushAngleGitter)**
 * @property[brushSpeedSensitive]筆刷根據畫筆移動速度改變寬度 **(BrushSpeedSensitive)**
 * @property[scatter]筆刷散射亂度 **(BrushScatter)**
 * @property[scatterDistance]筆刷開始產生散射的位置 **(BrushParameter)**
 * @property[isPileUp]筆刷不透明度隨筆劃堆疊產生變化 **Boolean**
 * @property[textureDepth]筆刷材質深度 **(BrushTextureDepth)**
 * @property[opacityFade]筆刷不透明度根據筆劃長度做漸隱效果 **(BrushOpacityFade)**
 * @property[isBlendingColor]融合顏色 **Boolean**
 * @property[initFromThin]是否從細筆改變而來 **Boolean**
 */

abstract class KdanBrush(context: Context) : BrushParameter.OnBrushParameterChangedListener {

    abstract var type: Int //筆刷種類

    abstract var brushRes: Int //筆刷圖片資源ID

    abstract var color: Int //筆刷顏色

    abstract val radius: BrushRadius //筆刷寬度

    abstract val opacity: BrushOpacity //筆刷基本不透明度

    abstract val sizeGitter: BrushSizeGitter //筆刷抖動

    abstract val sizeFade: BrushSizeFade //筆刷寬度根據筆劃長度做漸隱效果

    abstract val angleGitter: BrushAngleGitter //筆刷角度抖動

    abstract val brushSpeedSensitive: BrushSpeedSensitive //筆刷根據畫筆移動速度改變寬度

    abstract val scatter: BrushScatter //筆刷散射亂度

    abstract val scatterDistance: BrushParameter //筆刷開始產生散射的位置

    abstract var isPileUp: Boolean //筆刷不透明度隨筆劃堆疊產生變化

    abstract val opacityFade: BrushOpacityFade //筆刷不透明度根據筆劃長度做漸隱效果

    abstract var isBlendingColor: Boolean   //融合顏色

    abstract val textureDepth: BrushTextureDepth

    abstract var isSpeedSensitiveEnable: Boolean  //移動速度感測

    abstract var initFromThin: Boolean //是否從細筆改變而來

    /**
     * Starts as a 1x1 placeholder and is only replaced by setupBrushBitmap after a successful
     * decode, so callers may see this tiny bitmap before the first setup.
     */
    var brushBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) //筆刷圖片
        private set

    private val resources: Resources
    private val paint: Paint
    private val eraserPaint: Paint

    var currVelocity: Float = 0f //當前畫筆移動速度
    var lastVelocity: Float = 0f //上一個畫筆移動速度點
    var dynamicOpacity: Int = 255 //筆刷動態不透明度
    /**
     * Starts as an opaque dark gray and is not reset by strokeStart, so blending carries over from
     * one stroke to the next.
     */
    var dynamicColor: Int = 0xFF333333.toInt() //動態融合顏色

    var animVelocity: Float = 1f //用來計算筆刷噴槍透明度的動態速度
    var scatterTexture: ScatterTexture //噴槍造字的結構
    var strokeLength: Int = 0

    //用來計算速度變化曲線
    val avgScaleCount = 30
    /**
     * Reset to zero by strokeStart, which also sets movingScaleArray back to null for the next
     * stroke.
     */
    var scaleArrayIndexCounter = 0
    var movingScaleArray: FloatArray? = null //移動過速度動態方程式

    //用來計算顏色變化移動平均
    val avgColorCount = 2
    /**
     * These three buffers each hold avgColorCount past channel values and stay null until the
     * first blend in a stroke fills them.
     */
    var blendRArray: IntArray? = null
    var blendGArray: IntArray? = null
    var blendBArray: IntArray? = null
    var colorBlendIndex = 0

    init {
        resources = context.resources
        paint = Paint().apply { isAntiAlias = true; isFilterBitmap = true }
        eraserPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT); isFilterBitmap = true;color =
            Color.WHITE
        }
        // ScatterTexture is given this brush while it is still being constructed, so it gets the
        // object before any subclass initializers have run.
        scatterTexture = ScatterTexture(this)
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("type", type)
        json.put("brush_res", brushRes)
        json.put("color", color)
        json.put(radius.getJsonObjectName(), radius.toJson())
        json.put(opacity.getJsonObjectName(), opacity.toJson())
        json.put(sizeGitter.getJsonObjectName(), sizeGitter.toJson())
        json.put(sizeFade.getJsonObjectName(), sizeFade.toJson())
        json.put(angleGitter.getJsonObjectName(), angleGitter.toJson())
        json.put(brushSpeedSensitive.getJsonObjectName(), brushSpeedSensitive.toJson())
        json.put(scatter.getJsonObjectName(), scatter.toJson())
        json.put(scatterDistance.getJsonObjectName(), scatterDistance.toJson())
        json.put("pile_up", isPileUp)
        json.put(textureDepth.getJsonObjectName(), textureDepth.toJson())
        json.put(opacityFade.getJsonObjectName(), opacityFade.toJson())
        json.put("blending_color", isBlendingColor)
        json.put("init_from_thin", initFromThin)
        return json
    }

    /**
     * Reads the same keys that toJson writes, into this existing instance, and returns it for
     * chaining. A missing key makes the org.json getters throw, and any fields already assigned
     * before that point keep their new values.
     */
    fun fromJson(json: JSONObject): KdanBrush {
        type = json.getInt("type")
        brushRes = json.getInt("brush_res")
        color = json.getInt("color")
        initFromThin = json.getBoolean("init_from_thin")
        val radiusJsonObj = json.getJSONObject(radius.getJsonObjectName())
        radius.fromJson(radiusJsonObj)
        val opacityJsonObj = json.getJSONObject(opacity.getJsonObjectName())
        opacity.fromJson(opacityJsonObj)
        val sizeGitterJsonObj = json.getJSONObject(sizeGitter.getJsonObjectName())
        sizeGitter.fromJson(sizeGitterJsonObj)
        val sizeFadeJsonObj = json.getJSONObject(sizeFade.getJsonObjectName())
        sizeFade.fromJson(sizeFadeJsonObj)
        val angleGitterJsonObj = json.getJSONObject(angleGitter.getJsonObjectName())
        angleGitter.fromJson(angleGitterJsonObj)
        val brushSpeedSensitiveJsonObj = json.getJSONObject(brushSpeedSensitive.getJsonObjectName())
        brushSpeedSensitive.fromJson(brushSpeedSensitiveJsonObj)
        val scatterJsonObj = json.getJSONObject(scatter.getJsonObjectName())
        scatter.fromJson(scatterJsonObj)
        val scatterDistanceJsonObj = json.getJSONObject(scatterDistance.getJsonObjectName())
        scatterDistance.fromJson(scatterDistanceJsonObj)
        isPileUp = json.getBoolean("pile_up")
        val texDepthJsonObj = json.getJSONObject(textureDepth.getJsonObjectName())
        textureDepth.fromJson(texDepthJsonObj)
        val opacityFadeJsonObj = json.getJSONObject(opacityFade.getJsonObjectName())
        opacityFade.fromJson(opacityFadeJsonObj)
        isBlendingColor = json.getBoolean("blending_color")
        return this
    }

    private var lastBrushRes = -1
    private var lastBrushRadius = -1

    protected fun setupBrushBitmap() {
        // Remembers the last radius and resource so that repeated onChanged calls for unrelated
        // parameters do not decode the image again.
        if (radius.value == lastBrushRadius && brushRes == lastBrushRes)
            return

        lastBrushRadius = radius.value
        lastBrushRes = brushRes

        // The decoded image is scaled to a square of radius pixels, with at least 1 so a zero
        // radius still gives a valid size, and then copied as a mutable ARGB_8888 bitmap. If
        // decoding returns null, brushBitmap keeps its previous value.
        BitmapFactory.decodeResource(resources, brushRes)
            ?.let { tempBitmap ->
                val bitmapSize = maxOf(radius.value, 1)
                Bitmap.createScaledBitmap(tempBitmap, bitmapSize, bitmapSize, false)
            }?.copy(Bitmap.Config.ARGB_8888, true)?.let { bitmapCopiedAndScaled ->
                brushBitmap = bitmapCopiedAndScaled
            }
    }

    /**
     * Returns one of two shared Paint objects and changes its fields in place on each call, so the
     * settings from an earlier call do not survive a later one.
     */
    fun getPaint(): Paint {
        // type 0 draws with the brush paint; any other type erases
        return when (type != 0) {
            false -> {
                paint.apply {
                    colorFilter = when (isBlendingColor) {
                        true -> PorterDuffColorFilter(dynamicColor, PorterDuff.Mode.SRC_ATOP)
                        false -> PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    }
                    // Pile-up takes priority over fade: with isPileUp set, the fixed opacity is
                    // used even when opacityFade is enabled. Only the fade-without-pile-up case
                    // uses dynamicOpacity.
                    alpha = when {
                        isPileUp -> opacity.value
                        opacityFade.isEnable -> dynamicOpacity
                        else -> opacity.value
                    }
                }
            }
            true -> {
                // The eraser paint uses DST_OUT, so its alpha sets how much existing pixel alpha
                // gets removed.
                eraserPaint.apply {
                    alpha = opacity.value
                }
            }
        }
    }

    fun setBlendColor(color: Int) {
        // Mixes half and half toward the picked color, scaled by that color's alpha. The result
        // then becomes the base for the next call.
        dynamicColor = blend(dynamicColor, color, 0.5f)
    }

    private fun blend(brushColor: Int, blendColor: Int, ratio: Float): Int {
        val curRatio = ratio.coerceIn(0f, 1f)
        val resultAlpha = ((blendColor shr 24) and 0xFF)
        val pickA = resultAlpha.toFloat() / 255f
        // The picked color's alpha weakens the mix. With ratio 0.5 and alpha 255, mixRatio is 0.5,
        // so a brush red of 51 and a picked red of 255 give 153.
        val mixRatio = curRatio * pickA
        // Alpha is not averaged later. It moves only 20 percent toward the picked alpha per call,
        // so 255 and 0 give 204.
        val new_a = ((brushColor shr 24 and 0xFF) * 0.8 + resultAlpha * 0.2).toInt()
        val new_r =
            ((brushColor and 0x00FF0000 shr 16) * (1 - mixRatio) + (blendColor and 0x00FF0000 shr 16) * mixRatio).toInt()
        val new_g =
            ((brushColor and 0x0000FF00 shr 8) * (1 - mixRatio) + (blendColor and 0x0000FF00 shr 8) * mixRatio).toInt()
        val new_b = ((brushColor and 0x000000FF) * (1 - mixRatio) + (blendColor and 0x000000FF) * mixRatio).toInt()
        // A picked color with alpha below 60 leaves the brush color unchanged and does not add a
        // sample to the moving average.
        return when (resultAlpha < 60) {
            true -> brushColor
            false -> getMovingAvgRGB(new_a, new_r, new_g, new_b)
        }
    }

    private fun getMovingAvgRGB(a: Int, r: Int, g: Int, b: Int): Int {
        var accumulatedR = 0
        var accumulatedG = 0
        var accumulatedB = 0
        // On the first sample of a stroke, each buffer is filled with that sample, so the first
        // average equals the input instead of being pulled toward zero.
        if (blendRArray == null || blendGArray == null || blendBArray == null) {
            blendRArray = IntArray(avgColorCount).apply {
                for (i in this.indices) {
                    this[i] = r
                }
            }
            blendGArray = IntArray(avgColorCount).apply {
                for (i in this.indices) {
                    this[i] = g
                }
            }
            blendBArray = IntArray(avgColorCount).apply {
                for (i in this.indices) {
                    this[i] = b
                }
            }
        }
        blendRArray?.set(colorBlendIndex, r)
        blendGArray?.set(colorBlendIndex, g)
        blendBArray?.set(colorBlendIndex, b)
        blendRArray?.let {
            accumulatedR = it.sum()
        }
        blendGArray?.let {
            accumulatedG = it.sum()
        }
        blendBArray?.let {
            accumulatedB = it.sum()
        }
        // Integer division truncates. With two slots, a previous red of 153 and a new red of 51
        // average to 102.
        val new_r = accumulatedR / avgColorCount
        val new_g = accumulatedG / avgColorCount
        val new_b = accumulatedB / avgColorCount
        // Moves the write index around the ring, 0 then 1 then back to 0, so each new sample
        // overwrites the oldest one.
        colorBlendIndex = if (colorBlendIndex + 1 < avgColorCount) colorBlendIndex + 1 else 0
        return (a shl 24) or (new_r shl 16) or (new_g shl 8) or new_b
    }

    /**
     * Clears the per-stroke speed and color-average state so that a new stroke does not average
     * against samples from the previous one.
     */
    fun strokeStart() {
        scaleArrayIndexCounter = 0
        movingScaleArray = null
        blendRArray = null
        blendGArray = null
        blendBArray = null
        colorBlendIndex = 0
        strokeLength = 0
    }

    fun notifyBrushChanged() {
        setupBrushBitmap()
    }

    /**
     * Every parameter change goes through setupBrushBitmap, and its cache check keeps this cheap
     * when neither the radius nor the resource changed.
     */
    override fun onChanged(parameter: BrushParameter) {
        notifyBrushChanged()
    }

}
