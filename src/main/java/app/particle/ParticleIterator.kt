/*
 * Walks the path held by pathMeasure and, for each particle, builds a Matrix that centres,
 * rotates, scales, jitters and places the renderer's bitmap, then returns that same bitmap for the
 * caller to draw with the matrix. Each next() reads the renderer's ranged configs and mixes
 * timing, randomness and speed into one factor. It smooths that factor through the renderer's ring
 * buffer and writes scaleFactor, alpha, bufferIndex and drawnCount back onto the renderer, so
 * iterator and renderer share mutable state.
 */
package app.particle

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.Log
import java.util.Random

class ParticleIterator(val renderer: ParticleRenderer) : Iterable<Bitmap>, MutableIterator<Bitmap> {
    val pathMeasure = PathMeasure()
    val random = Random()

    val path = Path()
    val matrix = Matrix()
    val position = floatArrayOf(0f, 0f)
    val tangent = floatArrayOf(0f, 0f)
    /**
     * Arc-length position of the next particle, starting at 1.
     */
    var distance = 1
    /**
     * Amount added to the renderer's scaleFactor on each call while it is still moving relative to
     * prevSize.
     */
    var step = 10.0f
    /**
     * Particle size in pixels from the last next() call.
     */
    var progress = 0.0f

    /**
     * Particles remain while at least the motion value of path length lies beyond distance; for
     * example, length 100, distance 95 and motion 10 stop.
     */
    override fun hasNext(): Boolean = pathMeasure.length - distance >= renderer.getMotionConfig().value
    override fun next(): Bitmap {
        matrix.reset()

        pathMeasure.getPosTan(distance.toFloat(), position, tangent)

        var alpha = 1.0f
        if (renderer.getTimingConfig().enabled) {
            var timingFactor = if (renderer.getTimingConfig().value != renderer.getTimingConfig().max) {
                // Works out 1 − distance/value²: value 10 and distance 20 give (10 − 2)/10 = 0.8.
                // The result is clamped at 0, and at the maximum timing value the factor is 1.
                val normalizedTiming = (renderer.getTimingConfig().value - distance.toFloat() / renderer.getTimingConfig().value) / renderer.getTimingConfig().value
                normalizedTiming.coerceAtLeast(0f)
            } else {
                1f
            }

            // A random boost in [1, 1 + path value/max) multiplies the timing factor.
            alpha *= timingFactor * (random.nextFloat() * renderer.getPathConfig().value / renderer.getPathConfig().max + 1.0f)
        }
        if (renderer.getSpeedConfig().enabled) {
            // scaleFactor grows by step when prevSize exceeds nextSize with scaleFactor below
            // prevSize, or prevSize is below nextSize with scaleFactor above it; equal sizes leave
            // it unchanged.
            if (renderer.prevSize > renderer.nextSize && renderer.scaleFactor < renderer.prevSize || renderer.prevSize < renderer.nextSize && renderer.scaleFactor > renderer.prevSize) {
                renderer.scaleFactor += step
            }

            val normalizedSpeed = (renderer.getSpeedConfig().value - renderer.getSpeedConfig().min).toFloat() / (renderer.getSpeedConfig().max - renderer.getSpeedConfig().min)
            // Speed normalised to 0..1, times scaleFactor, lowers the factor, which is floored at
            // 0.4; min 0, max 100, value 50 and scaleFactor 1 give 0.5.
            val speedFactor = (1 - normalizedSpeed * renderer.scaleFactor).coerceAtLeast(0.4f)
            alpha *= speedFactor
        }

        val drawOffset = renderer.bitmap.width.toFloat() / 2
        // Moves the bitmap centre to the origin so rotation and scaling pivot on it; the
        // half-width serves both axes.
        matrix.postTranslate(-drawOffset, -drawOffset)

        if (renderer.getAnimationConfig().enabled) {
            matrix.postRotate(
                360 * random.nextFloat()
                        * renderer.getAnimationConfig().value / renderer.getAnimationConfig().max
            )
            Log.d(TAG, "calculateDynamicSize: offset --> $drawOffset")
        }

        // The first call fills maxParticles slots with this factor, or with zeros for random
        // colour, so early averages start from that level.
        if (renderer.alphaBuffer == null) {
            var initAlpha = alpha
            if (renderer.isRandomColor()) {
                initAlpha = 0.0f
            }
            val alphaBuffer = FloatArray(renderer.maxParticles)
            for (i in 0 until renderer.maxParticles) {
                alphaBuffer[i] = initAlpha
            }
            renderer.alphaBuffer = alphaBuffer
            renderer.bufferIndex = 0
        }

        // Ring buffer of recent factors; their average smooths the particle size
        val buffer = renderer.alphaBuffer
        buffer?.let {
            it[renderer.bufferIndex] = alpha
            renderer.bufferIndex++
            renderer.bufferIndex = if (renderer.bufferIndex >= it.size) {
                0
            } else {
                renderer.bufferIndex
            }
            alpha = it.sum() / it.size
        }


        // For example, size value 40, smoothed factor 0.5 and minimum 5 give 20 pixels, and 20
        // divided by the bitmap width becomes the scale.
        progress = renderer.getSizeConfig().value * alpha
        val dstSize = if (progress < renderer.getSizeConfig().min) {
            renderer.getSizeConfig().min.toFloat()
        } else {
            progress
        }
        progress = dstSize
        val scaleFactor = this.progress / renderer.bitmap.width

        matrix.postScale(scaleFactor, scaleFactor)

        if (renderer.getRotationConfig().enabled) {
            // Jitter lies in [−value/2, value/2) on each axis.
            val dx = (random.nextFloat() - 0.5f) * renderer.getRotationConfig().value
            val dy = (random.nextFloat() - 0.5f) * renderer.getRotationConfig().value

            matrix.postTranslate(dx, dy)
        }

        // With the scale config enabled, alpha reuses the speed reduction floored at 0.2; a
        // normalised speed of 0.5 with scaleFactor 1 gives half the alpha value.
        if (!renderer.getScaleConfig().enabled) {
            renderer.alpha = renderer.getAlphaConfig().value
        } else {
            val divider = (renderer.getSpeedConfig().value.toFloat() - renderer.getSpeedConfig().min) / (renderer.getSpeedConfig().max - renderer.getSpeedConfig().min)
            renderer.alpha = ((1 - divider * renderer.scaleFactor).coerceAtLeast(0.2f) * renderer.getAlphaConfig().value).toInt()
        }

        // distance and the renderer's drawnCount advance together, by the motion value or else by
        // 1.
        if (renderer.getMotionConfig().enabled) {
            distance += renderer.getMotionConfig().value
            renderer.drawnCount += renderer.getMotionConfig().value
        } else {
            distance++
            renderer.drawnCount++
        }

        // Placement on the path point comes last, so scaling and jitter stay in bitmap-local
        // space.
        matrix.postTranslate(position[0], position[1])

        return renderer.bitmap
    }

    /**
     * Returns itself, so a new loop continues from the current distance instead of restarting.
     */
    override fun iterator(): Iterator<Bitmap> = this

    override fun remove() {}

    companion object {
        val TAG: String = ParticleRenderer::class.java.simpleName
    }
}
