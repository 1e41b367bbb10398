/*
 * Routes touches on a view laid over a drawing surface. While moving is not allowed, each gesture
 * starts in a DecisionState, which switches either to a DrawState that forwards events to the
 * DrawView or to a ZoomState that feeds two-finger events to a ScaleGestureDetector. Pinch
 * callbacks turn the detector's focus and scale into a pan offset and a scale delta, apply them to
 * the loaded CanvasBound, and notify each registered MotionDetectorListener. Ending a touch clears
 * every state object, so the next down or move event starts a fresh decision. loadCanvasBound and
 * loadDrawerView must be called before zoom or draw gestures reach those objects.
 */
package com.briribex.kdanbrushlib.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.briribex.kdanbrushlib.widget.pointerstates.DecisionState;
import com.briribex.kdanbrushlib.widget.pointerstates.DrawState;
import com.briribex.kdanbrushlib.widget.pointerstates.State;
import com.briribex.kdanbrushlib.widget.pointerstates.ZoomState;

import java.util.ArrayList;

/**
 * 處理Touch Event if 只兩指 and 縮放狀態 -> scale if 單隻 and 畫畫狀態 -> 畫畫(drawView)
 */
@Deprecated
public class ZoomHandlerView extends View {
    /**
     * Subtracted from the detector's scale factor. It stays 1 here, so a detector factor of 1.05
     * becomes a delta of 0.05 that is passed on.
     */
    private float preScaleFactor = 1;
    private float scaleFactor = 1;
    private ScaleGestureDetector scaleGestureDetector;
    private ScaleHandlerView.CanvasBound canvasBound;
    private DrawView drawView;
    /**
     * Focus point of the previous onScale call. It is null right after onScaleBegin, so the first
     * scale step of a gesture has no pan.
     */
    private PointF scaleCenter;
    private PointF scalePan;

    /**
     * null means no gesture is in progress. Otherwise it holds decisionState, drawState or
     * zoomState, and onEndTouch clears it.
     */
    private State state = null; // 做為狀態機的當前狀態
    private DecisionState decisionState;
    private DrawState drawState;
    private ZoomState zoomState;

    /**
     * When true, this view ignores touches and reports them as unhandled.
     */
    private boolean allowMove = false;

    public ZoomHandlerView(Context context) {
        super(context);
    }

    public ZoomHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomHandlerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadCanvasBound(ScaleHandlerView.CanvasBound canvasBound) {
        this.canvasBound = canvasBound;
    }

    public void loadDrawerView(DrawView drawView) {
        this.drawView = drawView;
    }

    /**
     * Listeners are notified in registration order on every applied scale step.
     */
    private ArrayList<MotionDetectorListener> motionDetectorListeners = new ArrayList<>();

    public void addMotionDetectorListener(MotionDetectorListener listener) {
        motionDetectorListeners.add(listener);
    }

    public void removeMotionDetectorListener(MotionDetectorListener listener) {
        motionDetectorListeners.remove(listener);
    }

    public void setAllowMove(boolean move) {
        allowMove = move;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The detector is created before any state runs, because ZoomState's callback uses it
        // without a null check.
        if (!allowMove) {
            initScaleGestureDetector();
            // Only a down or a move starts a gesture. Other actions that arrive with no state,
            // such as a stray up, are dropped.
            if (state == null) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                        || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    decisionState = new DecisionState(event);
                    decisionState.setDecisionStateListener(new DecisionState.DecisionStateListener() {
                        @Override
                        public void onSwitchDrawState(ArrayList<MotionEvent> motionEvents) {
                            onDrawState(motionEvents);
                        }

                        @Override
                        public void onSwitchZoomState() {
                            // Passes the event that started this decision, not the most recent
                            // one.
                            onZoomState(event);
                        }

                        @Override
                        public void onTouchEnd() {
                            onEndTouch();
                        }
                    });
                    state = decisionState;
                }
            } else {
                // Once a state exists, every event goes to it, and that state decides through its
                // listener when to switch or end.
                state.update(event);
            }
        }

        // Returning false while moving is allowed leaves the event unconsumed, so it stays
        // available to other views.
        return !allowMove;
    }

    private void initScaleGestureDetector() {
        if (scaleGestureDetector == null) {
            scaleGestureDetector = new ScaleGestureDetector(
                    getContext(),
                    new ScaleGestureDetector.OnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            if (canvasBound == null) return false;

                            // getScaleFactor is the ratio since the previous scale event, so this
                            // is a per-step delta and not a cumulative zoom.
                            scaleFactor = (detector.getScaleFactor() - preScaleFactor);
                            // On the first step after onScaleBegin the pan is zero and the focus
                            // is stored. Later steps pan by the focus movement: a focus moving
                            // from (100,200) to (110,195) gives a pan of (10,-5).
                            if (scaleCenter == null) {
                                scalePan = new PointF(0, 0);
                                scaleCenter = new PointF(detector.getFocusX(), detector.getFocusY());
                            } else {
                                scalePan.set(detector.getFocusX() - scaleCenter.x,
                                        detector.getFocusY() - scaleCenter.y);
                            }
                            scaleCenter.set(detector.getFocusX(), detector.getFocusY());
                            // The bound is adjusted before listeners are notified, so they receive
                            // the updated bound.
                            canvasBound.adjustBound(scalePan, scaleFactor, scaleCenter);
                            invalidate();
                            onCanvasBoundUpdate(canvasBound);
                            onScaleFactorChange(scaleFactor);
                            return true;
                        }

                        @Override
                        public boolean onScaleBegin(ScaleGestureDetector detector) {
                            scaleCenter = null;
                            return true;
                        }

                        @Override
                        public void onScaleEnd(ScaleGestureDetector detector) {
                            // Ending the pinch also ends the whole touch sequence and clears all
                            // states.
                            onEndTouch();
                        }
                    });
        }
    }

    /**
     * The DrawState is built once per gesture from the events that DecisionState collected.
     * onEndTouch nulls it, so the next gesture builds a new one.
     */
    private void onDrawState(ArrayList<MotionEvent> motionEvents) {
        if (drawState == null) {
            drawState = new DrawState(motionEvents,
                    new DrawState.DrawStateListener() {
                        @Override
                        public void onDrawAction(MotionEvent event) {
                            // Requires loadDrawerView to have been called first.
                            drawView.onTouchEvent(event);
                        }

                        @Override
                        public void onTouchEnd() {
                            onEndTouch();
                        }
                    });
        }
        state = drawState;
    }

    private void onZoomState(final MotionEvent event) {
        if (zoomState == null) {
            zoomState = new ZoomState(event, event1 -> {
                // Any event whose pointer count is not two, for example after one finger lifts,
                // ends the gesture instead of scaling.
                if (event1.getPointerCount() != 2) {
                    onEndTouch();
                } else {
                    scaleGestureDetector.onTouchEvent(event1);
                }
            });
        }
        state = zoomState;
    }

    /**
     * Clearing all states, not just the current one, forces each new gesture through a fresh
     * DecisionState.
     */
    private void onEndTouch() {
        state = null;
        decisionState = null;
        drawState = null;
        zoomState = null;
    }

    private void onScaleFactorChange(float scaleFactor) {
        for (MotionDetectorListener motionDetectorListener : motionDetectorListeners) {
            motionDetectorListener.onScaleFactorChange(scaleFactor);
        }
    }

    private void onCanvasBoundUpdate(ScaleHandlerView.CanvasBound canvasBound) {
        for (MotionDetectorListener motionDetectorListener : motionDetectorListeners) {
            motionDetectorListener.onCanvasBoundUpdate(canvasBound);
        }
    }

    /**
     * Receives each scale delta and the adjusted CanvasBound after every pinch step.
     */
    public interface MotionDetectorListener {
        void onScaleFactorChange(float scaleFactor);

        void onCanvasBoundUpdate(ScaleHandlerView.CanvasBound canvasBound);
    }
}
