/*
 * A view that draws a progress ring: a full outline in emptyColor, then an arc in coverColor on
 * top. onLayout records the content box inside the padding and onDraw uses it, while each setter
 * stores its value and calls invalidate so the ring redraws.
 */
package com.briribex.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

public class PercentageCircleView extends View {

    public Paint p;
    public int contentWidth, contentHeight;//排除padding留下來的實際長寬
    public int paddingLeft, paddingTop;
    public int emptyColor = Color.LTGRAY, coverColor = 0xFF0077FD;
    public float percent = 0;//覆蓋區塊百分比

    public PercentageCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        // One Paint serves both passes with only its color changed; the 8 is a stroke width in
        // pixels.
        p.setStrokeWidth(8);
    }


    @Override
    public void onDraw(Canvas canvas) {

        // Nothing is drawn before the first layout, or when padding leaves no room.
        if (contentWidth == 0 || contentHeight == 0)
            return;

        //取兩者最小足夠畫出圓
        int size = Math.min(contentWidth, contentHeight) / 2;


        //先畫底色
        p.setColor(emptyColor);
        // The oval fills the whole content box, so a box that is not square gives an ellipse.
        canvas.drawOval(new RectF(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight), p);

        //再畫覆蓋色
        p.setColor(coverColor);
        // The arc starts at -90 degrees, the top, and sweeps clockwise by percent of a full turn:
        // 0.25 gives 90 degrees and ends at the right side.
        canvas.drawArc(new RectF(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight), -90, percent * 360.0f, false, p);

        super.onDraw(canvas);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        contentWidth = (right - left) - getPaddingLeft() - getPaddingRight();
        contentHeight = (bottom - top) - getPaddingBottom() - getPaddingTop();

        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
    }


    public void setEmptyColor(@ColorInt int color) {
        emptyColor = color;
        invalidate();
    }

    public void setCoverColor(@ColorInt int color) {
        coverColor = color;
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
