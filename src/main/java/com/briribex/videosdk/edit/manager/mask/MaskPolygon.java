/*
 * Draws a regular polygon mask: mNumber vertices evenly spaced on a circle of radius mSize around
 * the centre, joined and filled opaque red on an otherwise transparent mWidth by mHeight bitmap.
 */
package com.briribex.videosdk.edit.manager.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 蒙版多边形
 */
public class MaskPolygon extends MaskBase {
    //  边数
    public int mNumber = 5;

    @Override
    public Bitmap getMastBitmap() {
        //  在以中心点为圆心、mSize为半径的圆上按边数等分取点，依次连接得到内接正多边形
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(255, 0, 0));
        // mWidth and mHeight must be positive, or Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        //  1130.9733552923256 = 360 * PI，除以边数再除以180，即相邻两点间的弧度 2PI/n
        double angle =1130.9733552923256/mNumber /180;
        // Vertex 0 lies at angle 0, straight right of centre, and later ones advance clockwise on
        // screen because canvas y grows downward; with mNumber 4 and mSize 50 at (100,100) the
        // points are (150,100), (100,150), (50,100), (100,50).
        for (int i = 0; i < mNumber; i++) {
            if (i == 0) {
                path.moveTo((float) (mSize * Math.cos(angle*i) + mCenterX), (float) (mSize * Math.sin(angle*i) + mCenterY));
            } else {

                path.lineTo((float) (mSize * Math.cos(angle*i) + mCenterX), (float) (mSize * Math.sin(angle*i) + mCenterY));
            }
        }
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }
}
