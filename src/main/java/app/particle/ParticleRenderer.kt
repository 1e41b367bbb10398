/*
 * Base for a particle brush: subclasses supply the ranged configs, the source drawable, the tint
 * and the mode flags. This class keeps the scaled particle bitmap, two paints and the per-particle
 * state that ParticleIterator reads and mutates. A config change reaches onValueChanged, which
 * calls updateBitmap, and that call does nothing while the size and resource id match the last
 * build. getPaint returns either a tinted drawing paint or an erasing mask paint.
 */
package app.particle

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import app.ui.ranged.AlphaValue
import app.ui.ranged.DelayValue
import app.ui.ranged.DurationValue
import app.ui.ranged.OffsetValue
import app.ui.ranged.PivotValue
import app.ui.ranged.RangedValue
import app.ui.ranged.RepeatValue
import app.ui.ranged.RotationValue
import app.ui.ranged.ScaleValue

abstract class ParticleRenderer(context: Context) : RangedValue.Listener {
    abstract fun getAlphaConfig(): RotationValue
    abstract fun getAnimationConfig(): ScaleValue
    abstract fun getScaleConfig(): AlphaValue
    abstract fun getRotationConfig(): PivotValue
    abstract fun getSizeConfig(): OffsetValue
    abstract fun getSpeedConfig(): DurationValue
    abstract fun getTimingConfig(): DelayValue
    abstract fun getMotionConfig(): RangedValue
    abstract fun getPathConfig(): RepeatValue
    abstract fun getResId(): Int
    abstract fun getTintColorRes(): Int
    abstract fun isRandomColor(): Boolean

    abstract fun getVisibility(): Int
    abstract fun isFilled(): Boolean
    abstract fun isAnimated(): Boolean
    abstract fun setFrameIndex(index: Int)


    /**
     * These values set the direction in which ParticleIterator steps scaleFactor; equal values
     * stop the stepping.
     */
    var prevSize: Float = 0.0f
    var nextSize: Float = 0.0f

    /**
     * Null until ParticleIterator seeds it with maxParticles entries; bufferIndex wraps back to 0
     * at the end.
     */
    var alphaBuffer: FloatArray? = null
    var bufferIndex: Int = 0
    var redHistory: IntArray? = null
    var greenHistory: IntArray? = null
    var blueHistory: IntArray? = null
    var historyIndex: Int = 0

    /**
     * A 1×1 placeholder until updateBitmap decodes the resource; ParticleIterator reads its width
     * for centring and scaling.
     */
    var bitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    val resources: Resources = context.resources
    var drawableRes: Int = 0
    var drawnCount: Int = 0

    val bitmapPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }
    val maskPaint = Paint().apply {
        // DST_OUT clears destination pixels where the particle is opaque, so this paint erases
        // instead of painting.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        isFilterBitmap = true
        color = Color.WHITE
    }

    var alpha: Int = 255

    var tintColor: Int = 0xFF333333.toInt()
    var scaleFactor: Float = 1.0f

    /**
     * Built once with this renderer, whose fields it shares and mutates.
     */
    var particleIterator: ParticleIterator = ParticleIterator(this)

    fun getPaint(): Paint {
        // Visibility 0 draws the tinted particle, anything else erases with the mask paint
        val visible = getVisibility() == 0
        return when {
            visible -> bitmapPaint.apply {
                val needTint = isFilled()
                // SRC_ATOP keeps the bitmap's own alpha and replaces its colour; filled uses
                // tintColor, otherwise the value returned by getTintColorRes.
                colorFilter = if (needTint) PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
                else PorterDuffColorFilter(getTintColorRes(), PorterDuff.Mode.SRC_ATOP)
                // Only a non-animated renderer with the scale config enabled uses the per-particle
                // alpha set by ParticleIterator.
                alpha = if (isAnimated()) getAlphaConfig().value
                else if (getScaleConfig().enabled) this@ParticleRenderer.alpha
                else getAlphaConfig().value
            }
            !visible -> maskPaint.apply { alpha = getAlphaConfig().value }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun updateBitmap() {
        // Rebuild the particle bitmap only when its size or resource changed
        if (getSizeConfig().value == oldSize && getResId() == oldResId)
            return

        oldSize = getSizeConfig().value
        oldResId = getResId()

        // If decoding fails, bitmap stays as it was, but oldSize and oldResId are already updated,
        // so the same pair is not retried.
        BitmapFactory.decodeResource(resources, getResId())?.let { decodedBitmap ->
            val size = if (getSizeConfig().value < 1) 1 else getSizeConfig().value
            Bitmap.createScaledBitmap(decodedBitmap, size, size, false)?.let { scaledBitmap ->
                scaledBitmap.copy(Bitmap.Config.ARGB_8888, true)?.let { copiedBitmap -> bitmap = copiedBitmap }
            }
        }
    }

    /**
     * Length of the alpha ring buffer that ParticleIterator averages over.
     */
    val maxParticles: Int = 30
    /**
     * Length of the colour rings that DrawView averages the blended stroke colour over.
     */
    val colorHistorySize: Int = 2

    override fun onValueChanged(rangedValue: RangedValue) {
        updateBitmap()
    }

    /**
     * Size and resource id of the last build; starting at −1 makes the first updateBitmap call
     * build, because a resource id is never −1.
     */
    var oldSize: Int = -1
    var oldResId: Int = -1

}
