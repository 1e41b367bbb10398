/*
 * An Android overlay layout that lets the user draw a freehand lasso, then move, rotate and scale
 * the selection with a manipulation box, and cut or copy the enclosed area through host handlers.
 * enable() enters Drawing mode, and touch events build lassoPath in view coordinates. When the
 * finger lifts, onFinishLassoPath either enters Lasso mode or starts a new drawing. In Lasso mode
 * it adds the box and a buttons bar, starts the dash animation and shifts the path to the origin.
 * Cut and copy scale and translate the path into the box, pass it with the box rotation to a
 * handler, keep the returned bitmap and enter Stamp mode. Rubbing masks that bitmap with each rub
 * and pastes the result. Drawing, pasting and button placement all derive from the box's position,
 * size, padding and rotation, and setSettings must be called before a lasso is finished.
 */
package com.briribex.kdanbrushlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import image.tools.PathBoundsUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * User can cut a piece of bitmap from a layer.
 * User can drag, rotate and scale the piece in the selection area.
 * User can copy the piece and paste it.
 * User can choose using rubbing mode to edit shape of selection area.
 */
public class ScissorsPanelView<BrushSizeAdjustmentView extends View & ScissorsPanelView.ChangeableValueOwner> extends RelativeLayout {

    //region Constants
    public static int LASSO_WIDTH = 5;
    /**
     * Dash of 20 px on and 20 px off; their sum, 40, is the period the animated phase wraps at.
     */
    public static float[] LASSO_DASH_EFFECT_PATH_INTERVALS = new float[] {20, 20};
    /**
     * Phase advance per tick; with a period of 40 the pattern repeats after 8 ticks.
     */
    public static int LASSO_DASH_EFFECT_STEP = 5;
    /**
     * Milliseconds between ticks, so 8 ticks × 50 ms gives one full dash cycle every 400 ms.
     */
    public static int LASSO_DASH_EFFECT_TIME_PERIOD = 50;
    /**
     * Alpha used to draw the piece in Rubbing mode: 0x40 is 64 of 255, about a quarter opacity.
     */
    private static int RUBBING_MODE_BITMAP_ALPHA = 0x40;
    //endregion

    private Mode mode = Mode.Idle;
    /**
     * Created only when a lasso closes with non-empty bounds; every matrix and the bar placement
     * read its geometry, so most methods require it to exist.
     */
    private ManipulationBox manipulationBox;
    /**
     * Rebuilt for each selection; the buttons it holds come from settings and are detached again
     * in reset.
     */
    private LinearLayout buttonsBar;
    private View cancelButton;
    private View cutButton;
    private View copyButton;
    private View rubbingButton;
    private View pasteButton;
    private BrushSizeAdjustmentView brushSizeAdjustmentView;
    /**
     * Raw view coordinates while drawing; after a lasso finishes it is shifted so its bounds start
     * at (0,0), and it is mapped through box matrices for display and cutting.
     */
    private Path lassoPath;
    /**
     * A new Timer is made on each animation start; stopPathAnimation cancels the current one.
     */
    private Timer timer;

    /**
     * Solid stroke shown while the finger is still drawing.
     */
    private Paint lassoDrawingPaint = new Paint(Paint.ANTI_ALIAS_FLAG) { {
        setColor(Color.RED);
        setStyle(Style.STROKE);
        setStrokeWidth(LASSO_WIDTH);
    }};
    /**
     * Dashed stroke around an existing selection; each animation tick replaces its path effect
     * with a new phase.
     */
    private Paint lassoDisplayingPaint = new Paint(Paint.ANTI_ALIAS_FLAG) { {
        setColor(Color.RED);
        setStyle(Style.STROKE);
        setStrokeWidth(LASSO_WIDTH);
        setPathEffect(new DashPathEffect(LASSO_DASH_EFFECT_PATH_INTERVALS, 0));
    }};

    private Settings settings;
    /**
     * Piece returned by the cut or copy handler, drawn in Stamp and Rubbing modes and recycled by
     * reset.
     */
    private Bitmap bitmap;
    private OnCutHandler onCutHandler;
    private OnCopyHandler onCopyHandler;
    private OnPasteHandler onPasteHandler;

    /**
     * Exists only while rubbing; it supplies the masks passed to onRub.
     */
    private RubbingPanelView rubbingPanelView;
    /**
     * DST_IN keeps destination pixels only where the drawn mask has alpha, scaled by that alpha.
     */
    private Paint rubbingMaskPaint = new Paint() {{
        setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }};

    public ScissorsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // ViewGroups skip onDraw by default; clearing this flag is what makes the lasso and piece
        // appear.
        setWillNotDraw(false);
    }

    /*
     * Methods
     */

    /**
     * Begin a lifecycle of copying and pasting.
     */
    public void enable() {
        // setMode(Drawing) also creates an empty path, so onDraw has a non-null path before the
        // first touch.
        setMode(Mode.Drawing);
    }

    /**
     * Dispose current lifecycle of copying and pasting.
     */
    public void disable() {
        // reset runs before Idle so the animation stops and children are removed; invalidate then
        // clears the drawn lasso.
        reset();
        setMode(Mode.Idle);
        invalidate();
    }

    private void reset() {
        // Stopped first, since the timer task would otherwise keep posting redraws.
        stopPathAnimation();

        lassoPath = null;

        if (manipulationBox != null) {
            removeView(manipulationBox);
            manipulationBox = null;
        }

        if (rubbingPanelView != null) {
            removeView(rubbingPanelView);
            rubbingPanelView = null;
        }

        if (buttonsBar != null) {
            // The buttons are reused by the next initButtonsBar, so each is detached to leave it
            // without a parent before it is added to a new bar.
            buttonsBar.removeView(cancelButton);
            buttonsBar.removeView(cutButton);
            buttonsBar.removeView(copyButton);
            buttonsBar.removeView(rubbingButton);
            buttonsBar.removeView(pasteButton);
            buttonsBar.removeView(brushSizeAdjustmentView);
            removeView(buttonsBar);
            buttonsBar = null;
        }

        if (bitmap != null) {
            // Recycles the piece, so a caller holding the same Bitmap from getBitmap or a handler
            // must not use it after reset.
            if (!bitmap.isRecycled()) bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mode.equals(Mode.Drawing)) {
            canvas.drawPath(lassoPath, lassoDrawingPaint);
        }

        if (mode.equals(Mode.Stamp)) {
            // The piece is scaled to the box's inner area, moved to it and rotated about the box
            // centre.
            Matrix matrix = computeSTRMatrix(bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, matrix, null);
        }

        if (mode.equals(Mode.Rubbing)) {
            Matrix matrix = computeSTRMatrix(bitmap.getWidth(), bitmap.getHeight());

            // drawBitmap applies the paint's alpha, so the piece shows faintly beneath the rubbing
            // panel.
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(RUBBING_MODE_BITMAP_ALPHA);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        if (mode.equals(Mode.Rubbing)||
           (mode.equals(Mode.Stamp)) ||
           (mode.equals(Mode.Lasso))) {
            // The path sits at the origin, so its bounds size sets the scale: bounds of 100×50 in
            // an inner box of 200×100 give a scale of 2.
            Rect bounds = PathBoundsUtils.getPathBounds(lassoPath);
            Matrix matrix = computeSTRMatrix(bounds.width(), bounds.height());

            Path transformedPath = new Path();
            lassoPath.transform(matrix, transformedPath);
            canvas.drawPath(transformedPath, lassoDisplayingPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in Idle lets touches reach the views underneath.
        boolean isTouchEventEnable = !mode.equals(Mode.Idle);
        if (!isTouchEventEnable) {
            return false;
        }

        // With a selection present, touches the box and buttons do not take are consumed here
        // without changing the path.
        if (mode.equals(Mode.Lasso) || mode.equals(Mode.Stamp) || mode.equals(Mode.Rubbing)) {
            // disable touch event of lasso and stamp and rubbing mode
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        // Only these three actions change the path; other actions, such as cancel or pointer
        // events carrying an index, fall through untouched.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Each new touch discards the previous stroke.
                lassoPath = new Path();
                lassoPath.moveTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                lassoPath.lineTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // close() joins the last point to the first so the region is enclosed before its
                // bounds are checked.
                lassoPath.close();
                onFinishLassoPath();
                invalidate();
                break;
        }

        return true;
    }

    protected void initManipulationBox(Rect lassoPathBounds) {
        // The box starts over the path bounds in view coordinates, and all three gesture listeners
        // funnel into onManipulationBoxUpdate.
        manipulationBox = new ManipulationBox(getContext(), this, lassoPathBounds, settings.manipulationBoxSettings);
        manipulationBox.setOnRotateListener((rotation, pivotX, pivotY) -> onManipulationBoxUpdate());
        manipulationBox.setOnTranslateListener((dx, dy) -> onManipulationBoxUpdate());
        manipulationBox.setOnScaleListener((scaleX, scaleY, pivotX, pivotY) -> onManipulationBoxUpdate());

        removeView(manipulationBox);
        addView(manipulationBox);
    }

    private void initRubbingPanelView() {
        rubbingPanelView = new RubbingPanelView(getContext());
        rubbingPanelView.setOnRubHandler(this::onRub);
        addView(rubbingPanelView);

        // Sized and placed exactly like the box, padding included, so mask pixels line up with the
        // box area that onRub expects.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rubbingPanelView.getLayoutParams();
        lp.width = (int)manipulationBox.getWidth();
        lp.height = (int)manipulationBox.getHeight();

        rubbingPanelView.setX(manipulationBox.getX());
        rubbingPanelView.setY(manipulationBox.getY());
        rubbingPanelView.setRotation(manipulationBox.getRotation());
        // The initial brush comes from the slider; later changes arrive through the listener set
        // in initButtonsBar.
        rubbingPanelView.setBrushSize(brushSizeAdjustmentView.getValue());
    }

    private void initButtonsBar() {
        cancelButton = settings.cancelButton;
        cutButton = settings.cutButton;
        copyButton = settings.copyButton;
        rubbingButton = settings.rubbingButton;
        pasteButton = settings.pasteButton;
        brushSizeAdjustmentView = settings.brushBrushSizeAdjustmentView;

        // Show cancel, cut and copy buttons; hide the rest
        cancelButton.setVisibility(View.VISIBLE);
        cutButton.setVisibility(View.VISIBLE);
        copyButton.setVisibility(View.VISIBLE);
        rubbingButton.setVisibility(View.GONE);
        pasteButton.setVisibility(View.GONE);
        brushSizeAdjustmentView.setVisibility(View.GONE);

        // The slider restarts at its minimum for each selection; the listener only forwards values
        // while a rubbing panel exists.
        brushSizeAdjustmentView.setValue(brushSizeAdjustmentView.getMinValue());
        brushSizeAdjustmentView.setOnValueChangeListener(value ->{
            if (rubbingPanelView != null) {
                rubbingPanelView.setBrushSize(value);
            }
        });

        // Set onClickListener
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        cutButton.setOnClickListener(this::onCutButtonClick);
        copyButton.setOnClickListener(this::onCopyButtonClick);
        rubbingButton.setOnClickListener(this::onRubbingButtonClick);
        pasteButton.setOnClickListener(this::onPasteButtonClick);

        // Initialize buttonsBar
        addView(buttonsBar = new LinearLayout(getContext()));
        buttonsBar.addView(cancelButton);
        buttonsBar.addView(cutButton);
        buttonsBar.addView(copyButton);
        buttonsBar.addView(rubbingButton);
        buttonsBar.addView(pasteButton);
        buttonsBar.addView(brushSizeAdjustmentView);

        // Set margins of buttons on buttonsBar
        int buttonWidthPx = settings.buttonWidthPx;
        int buttonHeightPx = settings.buttonHeightPx;
        int buttonMarginPx = settings.buttonMarginPx;
        setMargins(cancelButton, buttonWidthPx, buttonHeightPx, buttonMarginPx);
        setMargins(cutButton, buttonWidthPx, buttonHeightPx, buttonMarginPx);
        setMargins(copyButton, buttonWidthPx, buttonHeightPx, buttonMarginPx);
        setMargins(rubbingButton, buttonWidthPx, buttonHeightPx, buttonMarginPx);
        setMargins(pasteButton, buttonWidthPx, buttonHeightPx, buttonMarginPx);
        int sizeAdjustmentViewWidthPx = settings.sizeAdjustmentViewWidthPx;
        int sizeAdjustmentViewHeightPx = settings.sizeAdjustmentViewHeightPx;
        setMargins(brushSizeAdjustmentView, sizeAdjustmentViewWidthPx, sizeAdjustmentViewHeightPx, buttonMarginPx);
    }

    /**
     * Edits the existing params in place and requires the view to be a child of a LinearLayout
     * already.
     */
    protected void setMargins(View view, int width, int height, int margins) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
        lp.setMargins(margins, margins, margins, margins);
        lp.width = width;
        lp.height = height;
    }

    private void generalizeLassoPath() {
        // Moves the bounds' top-left to (0,0): bounds starting at (120, 80) shift by (−120, −80).
        // After this, the matrices only need to scale and then translate by the box position.
        Rect pathBounds = PathBoundsUtils.getPathBounds(lassoPath);
        PathBoundsUtils.translatePath(-pathBounds.left, -pathBounds.top, lassoPath);
    }

    private void startPathAnimation() {
        // TimerTask runs off the UI thread, so postInvalidate is used to request the redraw.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            int dashPhase = 0;

            @Override
            public void run() {
                {
                    // The interval sum is recomputed on every tick; with {20, 20} it is 40, so the
                    // phase runs 5, 10, … 35, 0.
                    int sum = 0;
                    for (int i = 0; i < LASSO_DASH_EFFECT_PATH_INTERVALS.length; i++) {
                        sum += LASSO_DASH_EFFECT_PATH_INTERVALS[i];
                    }

                    dashPhase = (dashPhase + LASSO_DASH_EFFECT_STEP) % sum;
                }
                // A new DashPathEffect is created for every phase change.
                lassoDisplayingPaint.setPathEffect(new DashPathEffect(LASSO_DASH_EFFECT_PATH_INTERVALS, dashPhase));
                postInvalidate();
            }
        }, 0, LASSO_DASH_EFFECT_TIME_PERIOD);
    }

    private void stopPathAnimation() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching while a selection exists restarts the animation that detaching stopped.
        if (mode.equals(Mode.Lasso) || mode.equals(Mode.Stamp) || mode.equals(Mode.Rubbing)) {
            startPathAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPathAnimation();
        super.onDetachedFromWindow();
    }

    private int computeButtonBarSide() {
        // Endpoints of a segment one bar wide, centred on the box, one bar height below the box's
        // bottom edge. This is where the far edge of a bottom-placed bar would lie before
        // rotation.
        float H1x = manipulationBox.getCenterX() - buttonsBar.getWidth()/2;
        float H2x = manipulationBox.getCenterX() + buttonsBar.getWidth()/2;
        float Hy = manipulationBox.getY() + manipulationBox.getHeight() + buttonsBar.getHeight();
        float[] rotatedPointsBuffer= new float[] {H1x, Hy, H2x, Hy};

        Matrix rotationMatrix = new Matrix();
        // These points are rotated about the box centre by the box rotation, matching where the
        // bottom bar would appear on screen.
        rotationMatrix.postRotate(manipulationBox.getRotation(), manipulationBox.getCenterX(), manipulationBox.getCenterY());
        rotationMatrix.mapPoints(rotatedPointsBuffer);

        H1x = rotatedPointsBuffer[0];
        float H1y = rotatedPointsBuffer[1];
        H2x = rotatedPointsBuffer[2];
        float H2y = rotatedPointsBuffer[3];

        // Default is bottom; each later check may overwrite it, so the last one that matches wins,
        // with right over left over top over bottom.
        int side = 3; // 0: left, 1: top, 2: right, 3: bottom
        // Folds the rotation into [−180, 180]: 450 gives 90, and −270 gives −270 + 360 = 90.
        float rotation = manipulationBox.getRotation()%360f;
        if (rotation > 180) {
            rotation -= 360;
        }
        if (rotation < -180) {
            rotation += 360;
        }

        // Bottom
        if (H1y > settings.buttonsBarPositionBounds.bottom ||
            H2y > settings.buttonsBarPositionBounds.bottom) {
            // The bar would pass the bottom bound, so the side currently facing up is chosen.
            // Positive rotation is clockwise, so at 90 the box's left side faces up, and at −90
            // its right side does.
            if (rotation > 45 && rotation < 135) {
                side = 0;
            } else if (rotation > -135 && rotation < -45) {
                side = 2;
            } else {
                side = 1;
            }
        }

        // Top
        if (H1y < settings.buttonsBarPositionBounds.top ||
            H2y < settings.buttonsBarPositionBounds.top) {
            // The bar would pass the top bound, so the side facing down is chosen: the right side
            // at 90, the left at −90, otherwise the top side.
            if (rotation > 45 && rotation < 135) {
                side = 2;
            } else if (rotation > -135 && rotation < -45) {
                side = 0;
            } else {
                side = 1;
            }
        }

        // Left
        if (H1x < settings.buttonsBarPositionBounds.left ||
            H2x < settings.buttonsBarPositionBounds.left) {
            // The bar would pass the left bound, so the side facing right is chosen: the top at
            // 90, the left near 180, otherwise the right.
            if (rotation > 45 && rotation < 135) {
                side = 1;
            } else if (rotation >= 135 && rotation <= 180 || rotation >= -180 && rotation <= -135) {
                side = 0;
            } else {
                side = 2;
            }
        }

        // Right
        if (H1x > settings.buttonsBarPositionBounds.right ||
            H2x > settings.buttonsBarPositionBounds.right) {
            // The bar would pass the right bound, so the side facing left is chosen: the top at
            // −90, the right near 180, otherwise the left.
            if (rotation > -135 && rotation < -45) {
                side = 1;
            } else if (rotation >= -180 && rotation <= -135 || rotation >= 135 && rotation <= 180) {
                side = 2;
            } else {
                side = 0;
            }
        }
        return side;
    }

    private void updateButtonBarPosition() {
        int side = computeButtonBarSide(); // 0: left, 1: top, 2: right, 3: bottom

        float x;
        float y;
        float pivotX;
        float pivotY;
        if (side == 0) {
            // The bar's right edge touches the box's left edge. The pivot is the box centre in the
            // bar's own coordinates, so with a bar 300 wide and a box 200 wide, pivotX is 400.
            x = manipulationBox.getX() - buttonsBar.getWidth();
            y = manipulationBox.getCenterY() - buttonsBar.getHeight()/2;
            pivotX = buttonsBar.getWidth() + manipulationBox.getWidth() / 2;
            pivotY = buttonsBar.getHeight() / 2;
        } else if (side == 1) {
            x = manipulationBox.getCenterX() - buttonsBar.getWidth()/2;
            y = manipulationBox.getY() - buttonsBar.getHeight();
            pivotX = buttonsBar.getWidth() / 2;
            pivotY = buttonsBar.getHeight() + manipulationBox.getHeight() / 2;
        } else if (side == 2) {
            x = manipulationBox.getX() + manipulationBox.getWidth();
            y = manipulationBox.getCenterY() - buttonsBar.getHeight()/2;
            // The pivot is negative because the box centre lies left of the bar's origin.
            pivotX = -manipulationBox.getWidth() / 2;
            pivotY = buttonsBar.getHeight() / 2;
        } else {
            x = manipulationBox.getCenterX() - buttonsBar.getWidth() / 2;
            y = manipulationBox.getCenterY() + manipulationBox.getHeight() / 2;
            pivotX = buttonsBar.getWidth() / 2;
            // The pivot lies half a box height above the bar, at the box centre.
            pivotY = -manipulationBox.getHeight() / 2;
        }

        buttonsBar.setX(x);
        buttonsBar.setY(y);
        buttonsBar.setPivotX(pivotX);
        buttonsBar.setPivotY(pivotY);
        // Rotating the bar about the box centre keeps it attached to the matching side of the
        // rotated box.
        buttonsBar.setRotation(manipulationBox.getRotation());
    }

    /**
     * Maps content of width×height at the origin onto the box's inner area, which is the box minus
     * its padding with half the padding on each side. For example, a box at x 100, 240 wide with
     * 40 padding, and content 100 wide give a scale of 2 and a translation of 120.
     */
    private Matrix computeSTRMatrix(float width, float height) {
        Matrix matrix = new Matrix();

        float translateX = (manipulationBox.getX() + manipulationBox.getPaddingWidth()/2);
        float translateY = (manipulationBox.getY() + manipulationBox.getPaddingHeight()/2);
        float scaleX = (manipulationBox.getWidth() - manipulationBox.getPaddingWidth())/(float)width;
        float scaleY = (manipulationBox.getHeight() - manipulationBox.getPaddingHeight())/(float)height;
        float rotation = manipulationBox.getRotation();
        float px = manipulationBox.getCenterX();
        float py = manipulationBox.getCenterY();

        // post-concatenation applies the scale first, then the translation, then the rotation
        // about the box centre.
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(translateX, translateY);
        matrix.postRotate(rotation, px, py);

        return matrix;
    }

    /**
     * Same as computeSTRMatrix without rotation; the cut path stays unrotated and the rotation is
     * passed to the handlers separately.
     */
    private Matrix computeSTMatrix(float width, float height) {
        Matrix matrix = new Matrix();

        float translateX = (manipulationBox.getX() + manipulationBox.getPaddingWidth()/2);
        float translateY = (manipulationBox.getY() + manipulationBox.getPaddingHeight()/2);
        float scaleX = (manipulationBox.getWidth() - manipulationBox.getPaddingWidth())/(float)width;
        float scaleY = (manipulationBox.getHeight() - manipulationBox.getPaddingHeight())/(float)height;

        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(translateX, translateY);

        return matrix;
    }

    private Path computeSTLassoPath() {
        // Works on a copy, so the stored path stays at the origin.
        Path lassoPath = new Path(this.lassoPath);

        Rect bounds = PathBoundsUtils.getPathBounds(lassoPath);
        Matrix matrix = computeSTMatrix(bounds.width(), bounds.height());
        lassoPath.transform(matrix);

        return lassoPath;
    }

    private void onManipulationBoxUpdate() {
        updateButtonBarPosition();
        invalidate();
    }

    private void onFinishLassoPath() {
        Rect lassoPathBounds = PathBoundsUtils.getPathBounds(lassoPath);
        // A tap or a straight horizontal or vertical stroke has zero width or height and simply
        // starts a new drawing.
        boolean canEnterLassoMode = lassoPathBounds.width() > 0 && lassoPathBounds.height() > 0;
        if (canEnterLassoMode) {
            setMode(Mode.Lasso);

            startPathAnimation();
            // The box is built from the path's view-coordinate bounds, so generalizeLassoPath must
            // run after it.
            showManipulationBoxAndButtonsBar();

            generalizeLassoPath();
        } else {
            setMode(Mode.Drawing);
        }
    }

    private void showManipulationBoxAndButtonsBar() {
        initManipulationBox(PathBoundsUtils.getPathBounds(lassoPath));
        initButtonsBar();
        // Before layout the bar has no size. Hiding both views until the posted task runs lets the
        // placement use real widths and heights.
        manipulationBox.setVisibility(View.INVISIBLE);
        buttonsBar.setVisibility(View.INVISIBLE);
        post(()->{
            updateButtonBarPosition();

            manipulationBox.setVisibility(View.VISIBLE);
            buttonsBar.setVisibility(View.VISIBLE);
        });
    }

    private void onCancelButtonClick(View view) {
        // Cancelling a rub returns to Stamp and restores the rubbing and paste buttons after the
        // next layout pass. From any other mode the selection is dropped and a new lasso begins.
        if (mode.equals(Mode.Rubbing)) {
            rubbingButton.setVisibility(View.INVISIBLE);
            pasteButton.setVisibility(View.INVISIBLE);
            brushSizeAdjustmentView.setVisibility(View.GONE);
            buttonsBar.post(() -> {
               rubbingButton.setVisibility(View.VISIBLE);
               pasteButton.setVisibility(View.VISIBLE);
               updateButtonBarPosition();
            });
            removeView(rubbingPanelView);
            setMode(Mode.Stamp);
        } else {
            reset();
            setMode(Mode.Drawing);
            invalidate();
        }
    }

    private void onCutButtonClick(View view) {
        // The path is in view coordinates, scaled and moved to the box but not rotated; the box
        // rotation goes to the handler as its own argument.
        Path cuttingPath = computeSTLassoPath();
        Rect bounds = PathBoundsUtils.getPathBounds(cuttingPath);
        // A box with no inner width or height gives an empty region, and the click then does
        // nothing.
        boolean canEnterStampMode = bounds.width() > 0 && bounds.height() > 0;
        if (canEnterStampMode) {
            cutButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            rubbingButton.setVisibility(View.VISIBLE);
            pasteButton.setVisibility(View.VISIBLE);

            setMode(Mode.Stamp);
            if (onCutHandler != null) {
                // Stamp drawing, paste and onRub all read whatever bitmap the handler returns
                // here.
                bitmap = onCutHandler.onCut(cuttingPath, manipulationBox.getRotation());
            }
        }
    }

    private void onCopyButtonClick(View view) {
        Path cuttingPath = computeSTLassoPath();
        Rect bounds = PathBoundsUtils.getPathBounds(cuttingPath);
        boolean canEnterStampMode = bounds.width() > 0 && bounds.height() > 0;
        if (canEnterStampMode) {
            cutButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            rubbingButton.setVisibility(View.VISIBLE);
            pasteButton.setVisibility(View.VISIBLE);

            setMode(Mode.Stamp);
            if (onCopyHandler != null) {
                bitmap = onCopyHandler.onCopy(cuttingPath, manipulationBox.getRotation());
            }
        }
    }

    private void onPasteButtonClick(View view) {
        if (onPasteHandler != null) {
            // The matrix maps the bitmap's pixels onto the box's current inner area, including its
            // rotation.
            Matrix matrix = computeSTRMatrix(bitmap.getWidth(), bitmap.getHeight());
            onPasteHandler.onPaste(bitmap, matrix);
        }
    }

    private void onRubbingButtonClick(View view) {
        rubbingButton.setVisibility(View.GONE);
        pasteButton.setVisibility(View.GONE);
        brushSizeAdjustmentView.setVisibility(View.INVISIBLE);
        buttonsBar.post( ()-> {
            brushSizeAdjustmentView.setVisibility(View.VISIBLE);
            updateButtonBarPosition();
        });
        setMode(Mode.Rubbing);
    }

    private void onRub(Bitmap mask) {
        // The piece is scaled to the box's inner size so its pixels match the rubbing panel one to
        // one.
        int width = (int)(manipulationBox.getWidth() - manipulationBox.getPaddingWidth());
        int height = (int)(manipulationBox.getHeight() - manipulationBox.getPaddingHeight());
        Bitmap target = Bitmap.createScaledBitmap(bitmap, width, height, false);

        // The mask covers the whole box including padding, so it is shifted back by half the
        // padding: with 40 padding it is drawn at −20.
        float translateX = - manipulationBox.getPaddingWidth() / 2;
        float translateY = - manipulationBox.getPaddingHeight() / 2;

        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(mask, translateX, translateY, rubbingMaskPaint);

        // The target already has the inner size, so the matrix scale is 1 and only translation and
        // rotation remain.
        paste(target);
        // Recycled right after the handler returns, so the paste handler must not keep the bitmap.
        target.recycle();
    }

    private void paste(Bitmap bitmap) {
        Matrix matrix = computeSTRMatrix(bitmap.getWidth(), bitmap.getHeight());
        // Requires onPasteHandler to be set before rubbing starts.
        onPasteHandler.onPaste(bitmap, matrix);
    }

    /**
     * Switch mode of panel to one of modes in enumeration Mode.
     * When user enters drawing mode, initialize a new lasso path
     * When user enters rubbing mode, initialize a new rubbing panel
     *
     * @param mode A mode in enumeration Mode
     */
    private void setMode(Mode mode) {
        this.mode = mode;
        if (mode.equals(Mode.Drawing)) {
            lassoPath = new Path();
        }
        if (mode.equals(Mode.Rubbing)) {
            // Rubbing requires the box and the slider to exist, because the panel copies their
            // geometry and value.
            initRubbingPanelView();
        }
    }

    /*
     * Getters/Setters
     */

    public void setBitmap(Bitmap bitmap) {
        // Replaces the field without recycling the previous bitmap; reset later recycles whatever
        // is stored here.
        this.bitmap = bitmap;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setOnCutHandler(OnCutHandler onCutHandler) {
        this.onCutHandler = onCutHandler;
    }

    public void setOnCopyHandler(OnCopyHandler onCopyHandler) {
        this.onCopyHandler = onCopyHandler;
    }

    public void setOnPasteHandler(OnPasteHandler onPasteHandler) {
        this.onPasteHandler = onPasteHandler;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public float getRotation() {
        // Returns the box rotation, so it is only meaningful while a selection exists.
        return manipulationBox.getRotation();
    }

    /*
     * Subclasses
     */

    /**
     * Manages five modes, including Idle, Drawing, Lasso, Stamp, and Rubbing.
     */
    private enum Mode {
        // No selection or operation.
        Idle,

        // The period between first and last touch event.
        // In drawing period, user can change selection area by drawing a lasso path.
        Drawing,

        // User can move, rotate or scale the selection area.
        // User can use "Copy" "Cut" "Cancel" buttons.
        Lasso,

        // User just cut or copied a piece of bitmap from a layer.
        // Selection area is surrounding the piece.
        // User can move, rotate or scale the selection area.
        // User can use "Rubbing" "Paste" and "Cancel" buttons.
        Stamp,

        // User can use "Cancel" button and adjust the brush size.
        // Each rub pastes the piece masked by the rubbed area.
        Rubbing
    }

    /**
     * The path is in view coordinates and unrotated, with the box rotation given separately; the
     * returned bitmap is later scaled to fill the box's inner area.
     */
    public interface OnCutHandler {

        /**
         * If users perform an action of cutting instead of copying, use this handler to set host a bitmap.
         * @param lassoPath The path drawn by user, which defines the area of cutting.
         * @return Bitmap cropped from hosting view.
         */
        Bitmap onCut(Path lassoPath, float rotation);
    }

    public interface OnCopyHandler {

        /**
         * If users perform an action of copying instead of cutting, use this handler to set host a bitmap.
         * @param lassoPath The path drawn by user, which defines the area of copying.
         * @return Bitmap cropped from hosting view.
         */
        Bitmap onCopy(Path lassoPath, float rotation);
    }

    /**
     * The matrix maps bitmap pixel coordinates to view coordinates.
     */
    public interface OnPasteHandler {

        /**
         * Hands the hosting view a bitmap to paste.
         * @param bitmap Bitmap to paste on hosting view.
         * @param boundsStorke Matrix of Scale, Translation and Rotation
         *                     to transform the bitmap to appropriate position on the hosting view.
         */
        void onPaste(Bitmap bitmap, Matrix boundsStorke);
    }

    /**
     * As a non-static inner class, an instance needs an enclosing panel, for example panel.new
     * Settings().
     */
    public class Settings {
        public ManipulationBox.Settings manipulationBoxSettings;

        public View cancelButton;
        public View cutButton;
        public View copyButton;
        public View rubbingButton;
        public View pasteButton;

        public BrushSizeAdjustmentView brushBrushSizeAdjustmentView;
        /**
         * View-coordinate bounds that the bar's far edge is kept inside when its side is chosen.
         */
        public Rect buttonsBarPositionBounds;
        public int buttonWidthPx;
        public int buttonHeightPx;
        public int buttonMarginPx;
        public int sizeAdjustmentViewWidthPx;
        public int sizeAdjustmentViewHeightPx;
    }

    /**
     * The brush slider must expose these calls; the panel reads the minimum and current value and
     * listens for changes.
     */
    public interface ChangeableValueOwner {
        void setOnValueChangeListener(OnValueChangeListener listener);
        int getMinValue();
        int getValue();
        void setValue(int value);

        interface OnValueChangeListener {
            void onValueChange(int value);
        }
    }
}
