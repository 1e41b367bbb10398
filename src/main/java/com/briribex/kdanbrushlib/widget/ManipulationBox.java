/*
 * A dashed box with two round handles, added to a parent over a picture's rectangle, that turns
 * touch drags into moves, uniform resizes and turns. On touch down the point is tested against the
 * top-right handle, then the bottom-right one, and otherwise the touch counts as a move. Each
 * later move step compares raw screen coordinates with the previous raw point and reports its
 * change to the matching listener, if one is set. The box changes its own position, size and
 * rotation, so listeners only mirror that change onto what the box stands for.
 */
package com.briribex.kdanbrushlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A box laid over a picture in its parent: dragging inside moves it, the bottom-right handle
 * resizes it about its centre and the top-right handle turns it about its centre. The padding
 * around the picture's bounds leaves room for the handles, half of it on each side.
 */
public class ManipulationBox extends View {

    /**
     * Handed in by the panels' hosts; the box draws with its own look.
     */
    public static class Settings {
    }

    public interface OnTranslateListener {
        void onTranslate(float dx, float dy);
    }

    public interface OnRotateListener {
        void onRotate(float deltaDegree, float pivotX, float pivotY);
    }

    public interface OnScaleListener {
        void onScale(float scaleX, float scaleY, float pivotX, float pivotY);
    }

    /**
     * Handle size in dp. Its pixel value sets the dash, stroke width, handle radius, hit radius
     * and padding.
     */
    private static final int HANDLE_DP = 12;
    private static final int NONE = 0;
    private static final int TRANSLATE = 1;
    private static final int SCALE = 2;
    private static final int ROTATE = 3;

    private final int handlePx;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTranslateListener onTranslateListener;
    private OnRotateListener onRotateListener;
    private OnScaleListener onScaleListener;
    private int gesture = NONE;
    private float lastRawX;
    private float lastRawY;

    public ManipulationBox(Context context, ViewGroup parent, Rect bounds, Settings settings) {
        super(context);
        // For example, 12 dp at density 3 is 36 px. That gives a 6 px stroke, 18 px dashes,
        // handles of radius 28.8 px, a 54 px hit radius and 72 px of padding on each axis.
        handlePx = Math.round(HANDLE_DP * context.getResources().getDisplayMetrics().density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(handlePx / 6f);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{handlePx / 2f, handlePx / 2f}, 0));
        handlePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // The view is larger than the bounds by the padding and shifted up-left by half of it, so
        // the picture sits centred inside. For example, a 100x50 picture at (10,20) with 72 px
        // padding gives a 172x122 view at (-26,-16).
        parent.addView(this, new ViewGroup.LayoutParams(
                bounds.width() + getPaddingWidth(), bounds.height() + getPaddingHeight()));
        setX(bounds.left - getPaddingWidth() / 2f);
        setY(bounds.top - getPaddingHeight() / 2f);
    }

    public int getPaddingWidth() {
        return 2 * handlePx;
    }

    public int getPaddingHeight() {
        return 2 * handlePx;
    }

    /**
     * getX includes translation. Rotation turns about the view's pivot, which defaults to its
     * centre, so turning leaves this value unchanged.
     */
    public float getCenterX() {
        return getX() + getWidth() / 2f;
    }

    public float getCenterY() {
        return getY() + getHeight() / 2f;
    }

    public void setOnTranslateListener(OnTranslateListener listener) {
        onTranslateListener = listener;
    }

    public void setOnRotateListener(OnRotateListener listener) {
        onRotateListener = listener;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        onScaleListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth() - handlePx;
        float bottom = getHeight() - handlePx;
        // The border runs through the handle centres, handlePx in from each edge, so the handles
        // sit on its corners and stay inside the view.
        canvas.drawRect(handlePx, handlePx, right, bottom, borderPaint);
        canvas.drawCircle(right, handlePx, handlePx * 0.8f, handlePaint);
        canvas.drawCircle(right, bottom, handlePx * 0.8f, handlePaint);
    }

    /**
     * The hit radius is 1.5 handlePx, wider than the drawn circle's 0.8 handlePx, so a touch just
     * beside a handle still catches it.
     */
    private boolean nearHandle(MotionEvent event, float x, float y) {
        return Math.hypot(event.getX() - x, event.getY() - y) <= handlePx * 1.5f;
    }

    /**
     * The box's centre in the same screen coordinates as the raw touch points.
     */
    private float[] screenCenter() {
        // Raw touch points are screen coordinates, so the parent's on-screen origin is added to
        // move the centre from parent space into screen space.
        int[] parentLocation = new int[2];
        ((View) getParent()).getLocationOnScreen(parentLocation);
        return new float[]{parentLocation[0] + getCenterX(), parentLocation[1] + getCenterY()};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Local coordinates already undo the box's rotation, so the handles are found
                // where they are drawn.
                if (nearHandle(event, getWidth() - handlePx, handlePx)) {
                    // The top-right handle is tested first, so on a box small enough for both hit
                    // areas to overlap, the shared area starts a turn.
                    gesture = ROTATE;
                } else if (nearHandle(event, getWidth() - handlePx, getHeight() - handlePx)) {
                    gesture = SCALE;
                } else {
                    gesture = TRANSLATE;
                }
                // The previous point that the first move step measures from.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                if (gesture == TRANSLATE) {
                    translate(rawX - lastRawX, rawY - lastRawY);
                } else if (gesture == ROTATE) {
                    rotate(rawX, rawY);
                } else if (gesture == SCALE) {
                    scale(rawX, rawY);
                }
                // Every step measures from the previous raw point, so listeners get per-step
                // changes, not totals since touch down.
                lastRawX = rawX;
                lastRawY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Move events that arrive without a new touch down then do nothing.
                gesture = NONE;
                return true;
            default:
                // Other actions, such as a second pointer, are consumed and leave the current
                // gesture running.
                return true;
        }
    }

    private void translate(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
        // dx and dy are raw screen pixels, added straight to x and y and passed on unchanged.
        if (onTranslateListener != null) onTranslateListener.onTranslate(dx, dy);
    }

    private void rotate(float rawX, float rawY) {
        float[] center = screenCenter();
        // Angles of the previous and new touch about the centre. For example, moving from (cx+100,
        // cy) to (cx, cy+100) goes from 0 to 90 degrees, a clockwise turn on screen, since y grows
        // downward.
        double before = Math.atan2(lastRawY - center[1], lastRawX - center[0]);
        double after = Math.atan2(rawY - center[1], rawX - center[0]);
        float delta = (float) Math.toDegrees(after - before);
        setRotation(getRotation() + delta);
        // The pivot is given in parent coordinates, not screen coordinates.
        if (onRotateListener != null) onRotateListener.onRotate(delta, getCenterX(), getCenterY());
    }

    /**
     * The picture inside the padding grows by the ratio of the handle's distances from the centre;
     * the centre stays where it is.
     */
    private void scale(float rawX, float rawY) {
        float[] center = screenCenter();
        double before = Math.hypot(lastRawX - center[0], lastRawY - center[1]);
        double after = Math.hypot(rawX - center[0], rawY - center[1]);
        // A step that starts exactly on the centre has no distance to divide by, so it is ignored.
        if (before == 0) return;
        // For example, a handle moving from 100 to 150 px from the centre gives a factor of 1.5,
        // so a 100x50 picture becomes 150x75, rounded and at least 1 px per side.
        float factor = (float) (after / before);
        int contentWidth = Math.max(1, Math.round((getWidth() - getPaddingWidth()) * factor));
        int contentHeight = Math.max(1, Math.round((getHeight() - getPaddingHeight()) * factor));
        // The centre is read before the size changes and reused below, so the box grows and
        // shrinks about it.
        float centerX = getCenterX();
        float centerY = getCenterY();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = contentWidth + getPaddingWidth();
        params.height = contentHeight + getPaddingHeight();
        setX(centerX - params.width / 2f);
        setY(centerY - params.height / 2f);
        setLayoutParams(params);
        // The same factor goes to both axes, so the aspect ratio is kept, apart from rounding.
        if (onScaleListener != null) onScaleListener.onScale(factor, factor, centerX, centerY);
    }
}
