package com.briribex.kdanbrushlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A see-through pad over a stamp: each rub of the finger hands the handler a mask of the stretch
 * just rubbed, opaque where the round brush went, in this view's coordinates.
 */
public class RubbingPanelView extends View {

    public interface OnRubHandler {
        void onRub(Bitmap rubBitmap);
    }

    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRubHandler onRubHandler;
    private Bitmap rubBitmap;
    private Canvas rubCanvas;
    private float lastX;
    private float lastY;

    public RubbingPanelView(Context context) {
        super(context);
        brushPaint.setColor(Color.BLACK);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(1);
    }

    public void setOnRubHandler(OnRubHandler handler) {
        onRubHandler = handler;
    }

    public void setBrushSize(int size) {
        brushPaint.setStrokeWidth(Math.max(1, size));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            rubBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            rubCanvas = new Canvas(rubBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rub(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                rub(lastX, lastY, x, y);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Only the new stretch goes into the mask, so a place rubbed twice is handed on twice.
     */
    private void rub(float fromX, float fromY, float toX, float toY) {
        if (rubBitmap == null || onRubHandler == null) return;
        rubBitmap.eraseColor(Color.TRANSPARENT);
        rubCanvas.drawLine(fromX, fromY, toX, toY, brushPaint);
        onRubHandler.onRub(rubBitmap);
    }
}
