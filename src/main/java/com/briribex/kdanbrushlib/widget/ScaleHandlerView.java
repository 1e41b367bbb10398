/*
 * Turns touch gestures into pan and pinch-zoom changes of a rectangle that says where a canvas
 * sits, and reports each change to registered listeners. onTouchEvent passes every event to a
 * ScaleGestureDetector that it creates lazily. That detector's ScaleListener moves and resizes the
 * shared CanvasBound around the pinch focus. When scaling is allowed, one-finger moves pan the
 * bound by the mapped raw distance from the first touch. A bound must be loaded with
 * loadCanvasBound before the fit, setBound or touch paths run, because only onScale checks it for
 * null.
 */
package com.briribex.kdanbrushlib.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;

@Deprecated
public class ScaleHandlerView extends View {


    private ScaleGestureDetector mScaleDetector;
    private GestureDetectorCompat mDetector;

    private boolean allowScale = false;
    private CanvasBound canvasBound;

    /**
     * Pan offset of the current one-finger drag, in bound-mapped units; a fresh point is made on
     * each first down.
     */
    PointF fingertPan = new PointF(0, 0);
    PointF startPoint;
    /**
     * Raw screen position of the first down, mapped through the bound at that moment; each later
     * one-finger move measures its pan from it.
     */
    PointF startRawPoint;

    /**
     * Subtracted from the detector's ratio so that "no change" (1.0) becomes 0, the per-side
     * growth form that CanvasBound.adjustBound expects.
     */
    private float preScaleFactor = 1.0f;

    /**
     * Holds only the latest step's delta, not the total zoom, so listeners receive for example
     * 0.05 rather than 1.05.
     */
    private float scaleFactor = 1.0f;//scale per event


    private boolean scaling = false;
    private ArrayList<MotionDetectorListener> listeners = new ArrayList<>();
    /**
     * Set by a second pointer and cleared only by the final ACTION_UP, so one-finger panning stays
     * off for the rest of that gesture even after the second finger lifts.
     */
    private boolean twoFingerEventAction = false;

    private OnScaleStatuListener onScaleStatuListener;

    public ScaleHandlerView(Context context) {
        super(context);
    }

    public ScaleHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleHandlerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the bound to the origin with its width equal to the view width: a view 1080 wide and
     * an original width of 540 give factor 2 and a bound of 0,0,1080,2×originalHeight.
     */
    public void scaleToFitX() {
        canvasBound.adjustBoundFixX(getWidth());
        invalidate();
        dispatchCanvasBoundUpdate();
        dispatchScaleFactorChange();

    }

    public void scaleToFitY() {
        canvasBound.adjustBoundFixY(getHeight());
        invalidate();
        dispatchCanvasBoundUpdate();
        dispatchScaleFactorChange();
    }

    /**
     * Only bound listeners are told here; the scale factor is not re-sent.
     */
    public void loadCanvasBound(CanvasBound canvasBound) {
        this.canvasBound = canvasBound;
        dispatchCanvasBoundUpdate();
    }

    public CanvasBound getCanvasBound() {
        return canvasBound;
    }


    public void addMotionDetectorListener(MotionDetectorListener listener) {
        listeners.add(listener);
    }

    public void removeMotionDetectorListener(MotionDetectorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Null entries in the list are skipped rather than called.
     */
    private void dispatchScaleFactorChange() {
        for (MotionDetectorListener listener : listeners) {
            if (listener != null)
                listener.onScaleFactorChange(scaleFactor);
        }
    }

    private void dispatchCanvasBoundUpdate() {
        for (MotionDetectorListener listener : listeners) {
            if (listener != null)
                listener.onCanvasBoundUpdate(canvasBound);
        }
    }

    public boolean isAllowScale() {
        return allowScale;
    }

    public void setAllowScale(boolean allowScale) {
        this.allowScale = allowScale;
    }

    /**
     * Replaces the edges but keeps the original size, so the zoom ratio seen by transferPos and
     * the scale limits changes accordingly.
     */
    public void setBound(int l, int t, int r, int b) {
        canvasBound.setBound(l, t, r, b);
        invalidate();
        dispatchCanvasBoundUpdate();
        dispatchScaleFactorChange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleDetector == null)
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // The detector sees events whatever allowScale is; allowScale decides only panning and
        // whether this view consumes the event.
        mScaleDetector.onTouchEvent(event);
        if (allowScale) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {//first down
                twoFingerEventAction = false;
                fingertPan = new PointF();
                startPoint = canvasBound.transferPos(event.getX(), event.getY());
                startRawPoint = canvasBound.transferPos(event.getRawX(), event.getRawY());
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {//second down
                twoFingerEventAction = true;

            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if (!twoFingerEventAction) {
                    // Maps the current raw point through the bound as it now stands, then takes
                    // the offset from the start point recorded on first down.
                    PointF panPos = canvasBound.transferPos(event.getRawX(), event.getRawY());
                    fingertPan.x = panPos.x - startRawPoint.x;
                    fingertPan.y = panPos.y - startRawPoint.y;
                    canvasBound.adjustBound(fingertPan);
                    invalidate();
                    dispatchCanvasBoundUpdate();

                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {//second up
                twoFingerEventAction = true;

            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {//all up

                twoFingerEventAction = false;

            }


            return true;
        }
        // Returning false leaves the event unconsumed, so Android does not send the rest of the
        // gesture here.
        return false;
    }

    public void setOnScaleStatuListener(OnScaleStatuListener onScaleStatuListener) {
        this.onScaleStatuListener = onScaleStatuListener;
    }

    private PointF scaleCenter;
    private PointF scalePan;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (canvasBound == null) {
                return false;
            }
            // A detector ratio of 1.1 gives 1.1 − 1.0 = 0.1, meaning each edge moves out by a
            // tenth of its distance from the focus.
            scaleFactor = detector.getScaleFactor() - preScaleFactor;
            // onScaleBegin clears scaleCenter, so the first step of each pinch records the focus
            // with zero pan; later steps pan by how far the focus moved since the previous step.
            if (scaleCenter == null) {
                scalePan = new PointF(0, 0);
                scaleCenter = new PointF(detector.getFocusX(), detector.getFocusY());
            } else {
                scalePan.set(detector.getFocusX() - scaleCenter.x, detector.getFocusY() - scaleCenter.y);
            }
            scaleCenter.set(detector.getFocusX(), detector.getFocusY());
            canvasBound.adjustBound(scalePan, scaleFactor, scaleCenter);
            invalidate();
            dispatchCanvasBoundUpdate();
            dispatchScaleFactorChange(scaleFactor);
            if (onScaleStatuListener != null)
                onScaleStatuListener.scaleRange(canvasBound.getOrignalWidth() - (canvasBound.right - canvasBound.left), scaleFactor);
            return true;
        }


        private void dispatchScaleFactorChange(float scaleFactor) {
            for (MotionDetectorListener listener : listeners) {

                listener.onScaleFactorChange(scaleFactor);
            }
        }


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Clearing the focus here stops a new pinch from panning by the distance to where the
            // previous pinch ended.
            scaleCenter = null;
            scaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            super.onScaleEnd(detector);
        }


    }


    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";
        PointF startPoint;
        PointF pan = new PointF(0, 0);


        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            if (event1.getActionMasked() == MotionEvent.ACTION_DOWN) {//first down
                startPoint = new PointF(event1.getX(), event2.getY());
                pan.x = 0;
                pan.y = 0;
            } else {
                pan.x = event1.getX() - startPoint.x;
                pan.y = event1.getY() - startPoint.y;
            }
            canvasBound.adjustBound(pan);
            invalidate();
            dispatchCanvasBoundUpdate();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }


    }

    public interface OnScaleStatuListener {
        /*****
         * called on each scale step with the original width minus the current bound width
         * */
        void scaleRange(float scalingRange, float scaleFactor);
    }

    public interface MotionDetectorListener {
        void onScaleFactorChange(float scaleFactor);

        void onCanvasBoundUpdate(CanvasBound canvasBound);
    }

    /**
     * The current edges give the canvas rectangle in view coordinates, while the stored original
     * size, fixed at construction, makes the current width divided by it the zoom ratio.
     */
    public static class CanvasBound extends RectF {
        int orignalWidth;
        int originalHeight;
        /**
         * Both limits are exclusive: a step landing on exactly 0.5 or 4 times the original width
         * is rejected.
         */
        float minScaleRate = 0.5f;
        float maxSacleRate = 4f;

        public CanvasBound(int left, int top, int right, int bottom) {
            super(left, top, right, bottom);
            orignalWidth = right - left;
            originalHeight = bottom - top;
        }

        public void setBound(int left, int top, int right, int bottom) {
            this.set(left, top, right, bottom);
        }

        /**
         * Divides each offset from the left and top edges by the current zoom: with left 100,
         * width 2000 and an original width of 1000, the ratio is 2, so x = 300 maps to 100.
         */
        public PointF transferPos(float x, float y) {
            float scaleFactorX = this.width() / orignalWidth;
            float scaleFactorY = this.height() / originalHeight;
            float adjustedX = (x - left) / scaleFactorX;
            float adjustedY = (y - top) / scaleFactorY;
            return new PointF(adjustedX, adjustedY);
        }


        /**
         * The pan is applied before the limit check, so a rejected zoom step still moves the
         * bound. Example: left 0, right 1000, pivot x 500, factor 0.1 give edges −50 and 1050,
         * width 1100, ratio 1.1, which is accepted.
         */
        public void adjustBound(PointF pan, float scaleFactor, PointF pivot) {
            this.set(left + pan.x, top + pan.y, right + pan.x, bottom + pan.y);
            float nLeft = left - (pivot.x - left) * scaleFactor;
            float nRight = right + (right - pivot.x) * scaleFactor;
            float nTop = top - (pivot.y - top) * scaleFactor;
            float nBottom = bottom + (bottom - pivot.y) * scaleFactor;

            float nWidth = nRight - nLeft;
            float nScale = nWidth / orignalWidth;
            if (nScale < maxSacleRate && nScale > minScaleRate) {
                this.left = nLeft;
                this.right = nRight;
                this.top = nTop;
                this.bottom = nBottom;

            }

        }

        /**
         * Shifts all four edges by the pan and leaves the size unchanged.
         */
        public void adjustBound(PointF pan) {
            this.set(left + pan.x, top + pan.y, right + pan.x, bottom + pan.y);

        }

        /*********
         * this method help fit canvas on x
         * */
        public void adjustBoundFixX(float widgetOnScreenWidth) {
            float scaleFactor = widgetOnScreenWidth / orignalWidth;
            this.set(0, 0, orignalWidth * scaleFactor, originalHeight * scaleFactor);

        }

        /**
         * Fits the height instead: a view 1920 high and an original height of 960 give factor 2
         * for both axes, anchored at the origin.
         */
        public void adjustBoundFixY(float widgetOnScreenHeight) {
            float scaleFactor = widgetOnScreenHeight / originalHeight;
            this.set(0, 0, orignalWidth * scaleFactor, originalHeight * scaleFactor);

        }

        public int getOrignalWidth() {
            return orignalWidth;
        }

        public int getOriginalHeight() {
            return originalHeight;
        }
    }


}
