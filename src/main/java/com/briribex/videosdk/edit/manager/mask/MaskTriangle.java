package com.briribex.videosdk.edit.manager.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 蒙版三角形
 */
public class MaskTriangle extends MaskBase {
    @Override
    public Bitmap getMastBitmap() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(255, 0, 0));
        // Throws if mWidth or mHeight is 0 or less. The triangle is filled opaque red on a
        // transparent background.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        // Canvas y grows downward, so the apex is mSize above centre. Base corners sit
        // mSize/2 below centre and sqrt(3)/2*mSize to either side. For example, mSize 60
        // at (100,100) gives apex (100,40) and corners about (48.0,130.0) and (152.0,130.0).
        path.moveTo(mCenterX, mCenterY - mSize);
        path.lineTo((float) (mCenterX - Math.sqrt(3) * mSize / 2), mSize / 2f + mCenterY);
        path.lineTo((float) (mCenterX + Math.sqrt(3) * mSize / 2), mSize / 2f + mCenterY);
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
