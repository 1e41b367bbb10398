/*
 * Draws a span of text twice, once as an outline in its own color and width and then as a normal
 * fill in the paint's color on top. Its measured size is the plain text width, and it reports the
 * paint's own font metrics so the line height stays as it would be without the span.
 */
package talletor

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class StrokeTextSpan(
        val strokeColor: Int,
        val strokeWidth: Float
) : ReplacementSpan() {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The incoming color is saved before drawing so the fill pass can use it after the stroke
        // pass changes it.
        val defaultColor = paint.color
        if (text == null) {
            return
        }

        // The stroke is drawn first; the fill drawn afterwards covers the inner half of the
        // outline.
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas.drawText(text, start, end, x, y.toFloat(), paint)

        paint.color = defaultColor
        // The style is set to FILL whatever style the paint had on entry.
        paint.style = Paint.Style.FILL
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Copying the paint's metrics into fm keeps the line's ascent, descent and leading as if
        // the span were ordinary text.
        if (fm != null && paint.fontMetricsInt != null) {
            fm.apply {
                bottom = paint.fontMetricsInt.bottom
                top = paint.fontMetricsInt.top
                ascent = paint.fontMetricsInt.ascent
                descent = paint.fontMetricsInt.descent
                leading = paint.fontMetricsInt.leading
            }
        }
        // Width is measured on the characters from start to end, exclusive, without any stroke
        // width added.
        return paint.measureText(text.toString().substring(start until end)).toInt()
    }
}
