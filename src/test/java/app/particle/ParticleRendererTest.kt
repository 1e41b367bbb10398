/*
 * Checks DefaultBrush's stamp with Robolectric's native graphics, so bitmaps hold real pixels. The
 * size target sets the stamp bitmap's width, which is clamped at the size config's max. The
 * paint's colour and alpha show in the pixels when the stamp is drawn onto a canvas.
 */
package app.particle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.briribex.kdanbrushlib.brush.DefaultBrush
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ParticleRendererTest {

    @Test
    fun sizeColourAndOpacityShapeTheStamp() {
        val brush = DefaultBrush(RuntimeEnvironment.getApplication())
        brush.getSizeConfig().setTarget(40)
        assertEquals(40, brush.bitmap.width)
        // A size past the brush's range is held at its maximum.
        brush.getSizeConfig().setTarget(500)
        assertEquals(brush.getSizeConfig().max, brush.bitmap.width)

        brush.setFrameIndex(Color.RED)
        brush.getAlphaConfig().setTarget(128)
        val canvas = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        Canvas(canvas).drawBitmap(brush.bitmap, 0f, 0f, brush.getPaint())
        // The stamp is drawn at the origin, so its centre pixel sits at half its width and height.
        // With an alpha target of 128 over a transparent ARGB_8888 bitmap, the pixel keeps alpha
        // 128, full red and no green.
        val middle = canvas.getPixel(brush.bitmap.width / 2, brush.bitmap.height / 2)
        assertEquals(128, Color.alpha(middle))
        assertEquals(255, Color.red(middle))
        assertEquals(0, Color.green(middle))
        // Outside the stamp's round shape nothing is drawn.
        assertEquals(Color.TRANSPARENT, canvas.getPixel(0, 0))
    }
}
