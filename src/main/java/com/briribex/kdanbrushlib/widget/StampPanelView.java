/*
 * Shows a bitmap as a movable stamp over other content, with a button bar that follows it, and
 * hands the placed result to a paste handler. A ManipulationBox holds the stamp's position, size
 * and rotation. computeMatrix turns that geometry into the matrix used both for drawing the stamp
 * and for pasting it. Behaviour is delegated to one of three Mode objects (idle, stamp, rubbing),
 * swapped by setMode. setBitmap and setSettings must be called before enable, because enable
 * immediately reads the bitmap size and the supplied button views. The view also needs its final
 * size at that point, since the stamp is centred on it.
 */
package com.briribex.kdanbrushlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 印章panel
 */
public class StampPanelView<BrushSizeAdjustmentView extends View & ScissorsPanelView.ChangeableValueOwner>
        extends RelativeLayout {

    /**
     * Alpha out of 255 for the faint stamp drawn in rubbing mode; 0x40 is 64, about a quarter
     * opacity.
     */
    private static int RUBBING_MODE_BITMAP_ALPHA = 0x40;

    /**
     * Source image of the stamp; enable and every drawing mode dereference it, and
     * BaseMode.disable sets it back to null.
     */
    private Bitmap bitmap;

    /**
     * Created anew on each enable and removed on disable; its x, y, width, height, rotation and
     * padding drive the stamp matrix and the bar placement.
     */
    private ManipulationBox manipulationBox;
    private LinearLayout buttonsBar;

    // region 按鈕列表
    private View cancelButton;
    private View rubbingButton;
    private View pasteButton;
    private BrushSizeAdjustmentView brushSizeAdjustmentView;
    // endregion

    private RubbingPanelView rubbingPanelView;
    /**
     * setAlpha must come after setColor, because setColor(TRANSPARENT) would otherwise leave the
     * alpha at zero and the stamp would not show.
     */
    private Paint rubbingBitmapPaint = new Paint() {{
        setColor(Color.TRANSPARENT);
        setAlpha(RUBBING_MODE_BITMAP_ALPHA);
    }};
    /**
     * DST_IN keeps the destination pixels only where the source has alpha, so drawing the rub
     * bitmap with this paint cuts the stamp down to the rubbed area.
     */
    private Paint rubbingMaskPaint = new Paint() {{
        setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }};

    /**
     * Must be set before enable; initButtonsBar and initManipulationBox read it without a null
     * check.
     */
    private Settings settings;

    private OnStampDismissListener onStampDismissListener;
    private OnPasteHandler onPasteHandler;

    // region 運行模式
    private Mode mode;

    /**
     * One instance of each mode lives for the view's lifetime; setMode switches between these, so
     * identity checks such as the one in onTouchEvent work.
     */
    private IdleMode idleMode;
    private StampMode stampMode;
    private RubbingMode rubbingMode;
    // endregion

    /**
     * constructor
     *
     * @param context 上下文
     * @param attrs   屬性
     */
    public StampPanelView(Context context, AttributeSet attrs) {
        // Two-argument constructor, the one that layout inflation calls.
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        // 開啟自訂的繪製
        setWillNotDraw(false);

        // 初始化運行模式
        idleMode = new IdleMode();
        stampMode = new StampMode();
        rubbingMode = new RubbingMode();
        mode = idleMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mode.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this layout while a stamp is shown, so views
        // underneath get none; in idle mode touches pass through.
        return mode != idleMode;
    }

    /**
     * 開始
     */
    public void enable() {
        // 初始化ManipulationBox
        initManipulationBox();

        // 初始化按鈕列
        initButtonsBar();

        // 暫時隱藏
        setVisibility(INVISIBLE);

        // 設置位置後顯示
        post(() -> {
            // Runs after the next layout pass, once the bar has a real width and height. Before
            // that getWidth() would return 0 and the bar would be placed wrongly, which is why the
            // view stays invisible until here.
            updateButtonBarPosition();
            setVisibility(VISIBLE);
            invalidate();
        });

        // 設置狀態
        setMode(stampMode);
    }

    /**
     * 取消
     */
    public void disable() {
        // Delegates to the current mode; in idle mode this does nothing, so calling it twice is
        // harmless.
        mode.disable();
    }

    /**
     * 執行貼上
     *
     * @param bitmap 貼上的bitmap
     */
    private void paste(Bitmap bitmap) {
        // 執行貼上
        if (onPasteHandler != null) {
            // Here the bitmap is already the box's content size, so computeMatrix yields a scale
            // of 1 and only places and rotates it.
            onPasteHandler.onPaste(bitmap, computeMatrix(bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    /**
     * 初始化按鈕列
     */
    private void initButtonsBar() {
        // 初始化components
        cancelButton = settings.cancelButton;
        rubbingButton = settings.rubbingButton;
        pasteButton = settings.pasteButton;
        brushSizeAdjustmentView = settings.brushSizeAdjustmentView;

        // 為按鈕添加監聽器
        cancelButton.setOnClickListener(v -> mode.onCancelButtonClick());
        // Listeners go through the current mode at click time, so the same buttons behave
        // differently in stamp and rubbing modes.
        rubbingButton.setOnClickListener(v -> mode.onRubbingButtonClick());
        pasteButton.setOnClickListener(v -> mode.onPasteButtonClick());

        // 設定按鈕的預設狀態
        cancelButton.setVisibility(VISIBLE);
        rubbingButton.setVisibility(VISIBLE);
        pasteButton.setVisibility(VISIBLE);
        // The size slider belongs only to rubbing mode; the mode's updateViewVisibility reveals it
        // later.
        brushSizeAdjustmentView.setVisibility(GONE);

        // 預設刷筆大小爲最小值
        brushSizeAdjustmentView.setValue(brushSizeAdjustmentView.getMinValue());

        // 設定刷子大小的改變事件
        brushSizeAdjustmentView.setOnValueChangeListener(
                value -> {
                    // The rubbing panel exists only while in rubbing mode, so value changes at
                    // other times are ignored.
                    if (rubbingPanelView != null) {
                        rubbingPanelView.setBrushSize(value);
                    }
                }
        );

        // 建立按鈕列
        addView(buttonsBar = new LinearLayout(getContext()));
        // A View may have only one parent; BaseMode.disable detaches these supplied views so that
        // a later enable can add them to a new bar.
        buttonsBar.addView(cancelButton);
        buttonsBar.addView(rubbingButton);
        buttonsBar.addView(pasteButton);
        buttonsBar.addView(brushSizeAdjustmentView);

        // 設置參數
        int buttonWidthPx = settings.buttonWidthPx;
        int buttonHeightPx = settings.buttonHeightPx;
        int buttonMarginPx = settings.buttonMarginPx;
        // These calls must follow the addView calls above, since only then are the views' layout
        // params LinearLayout params, which setViewAttrs casts to.
        setViewAttrs(cancelButton, buttonWidthPx, buttonHeightPx, buttonMarginPx);
        setViewAttrs(pasteButton, buttonWidthPx, buttonHeightPx, buttonMarginPx);
        setViewAttrs(rubbingButton, buttonWidthPx, buttonHeightPx, buttonMarginPx);
        setViewAttrs(brushSizeAdjustmentView
                , settings.sizeAdjustmentViewWidthPx
                , settings.sizeAdjustmentViewHeightPx
                , buttonMarginPx);
    }

    /**
     * 初始化ManipulationBox
     */
    private void initManipulationBox() {
        // 計算預設位置
        int left = getWidth() / 2 - bitmap.getWidth() / 2;
        // Centres a bitmap-sized rectangle in this view; for example, a view 1000 wide and a
        // bitmap 300 wide give left 350 and right 650. Integer division applies to both halves.
        int right = getWidth() / 2 + bitmap.getWidth() / 2;
        int top = getHeight() / 2 - bitmap.getHeight() / 2;
        int bottom = getHeight() / 2 + bitmap.getHeight() / 2;
        Rect positionRect = new Rect(left, top, right, bottom);

        // 建立ManipulationBox
        manipulationBox = new ManipulationBox(getContext(), this, positionRect, settings.manipulationBoxSettings);

        // 設置回調介面
        manipulationBox.setOnRotateListener((deltaDegree, centerX, centerY) -> onManipulationBoxUpdate());
        // All three gestures lead to the same refresh, so the bar follows and the stamp is redrawn
        // whatever changed.
        manipulationBox.setOnTranslateListener((deltaX, deltaY) -> onManipulationBoxUpdate());
        manipulationBox.setOnScaleListener((deltaScale, deltaW, deltaH, pivotX) -> onManipulationBoxUpdate());
    }

    /**
     * 初始化Rubbing板
     */
    private void initRubbingPanelView() {
        // 建立RubbingPanelView
        rubbingPanelView = new RubbingPanelView(getContext());
        // Each rub stroke result goes to onRub, which pastes it straight away.
        rubbingPanelView.setOnRubHandler(this::onRub);
        addView(rubbingPanelView);

        // 設定該View的尺寸位置等資訊與ManipulationBox相同
        LayoutParams params = (LayoutParams) rubbingPanelView.getLayoutParams();
        // The rubbing panel copies the box's size, position and rotation only once, here;
        // onManipulationBoxUpdate does not touch it.
        params.width = manipulationBox.getWidth();
        params.height = manipulationBox.getHeight();
        rubbingPanelView.setX(manipulationBox.getX());
        rubbingPanelView.setY(manipulationBox.getY());
        rubbingPanelView.setRotation(manipulationBox.getRotation());

        // 設置刷子大小
        rubbingPanelView.setBrushSize(brushSizeAdjustmentView.getValue());
    }

    /**
     * 為View配置LayoutParams
     *
     * @param view     用於配置的View
     * @param width    寬
     * @param height   高
     * @param margin   間隔
     */
    private void setViewAttrs(View view, int width, int height, int margin) {
        // Mutates the params object already attached to the view; the caller relies on the
        // following layout pass to apply it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        params.width = width;
        params.height = height;
    }

    /**
     * Shared callback for rotate, translate and scale of the box.
     */
    private void onManipulationBoxUpdate() {
        // 調整ButtonBar的位置
        updateButtonBarPosition();

        // 重繪圖案
        invalidate();
    }

    /**
     * 被執行rub時立即對 bitmap執行rub
     *
     * @param rubBitmap 執行rub的bitmap
     */
    private void onRub(Bitmap rubBitmap) {
        // 計算原始bitmap的放大量
        int w = manipulationBox.getWidth() - manipulationBox.getPaddingWidth();
        // w and h are the stamp's drawn size without the box padding. For example, a box 240 wide
        // with padding 40 and a bitmap 100 wide give w = 200 and xRatio = 2.0.
        int h = manipulationBox.getHeight() - manipulationBox.getPaddingHeight();
        float xRatio = (float) w / bitmap.getWidth();
        float yRatio = (float) h / bitmap.getHeight();
        // A fresh ARGB_8888 canvas, so pixels outside the mask end up fully transparent after the
        // DST_IN draw.
        Bitmap targetBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix resizeMatrix = new Matrix();
        resizeMatrix.postScale(xRatio, yRatio);

        // 繪製
        Canvas canvas = new Canvas(targetBitmap);
        // Scales the source bitmap to fill w by h, matching what is shown on screen.
        canvas.drawBitmap(this.bitmap, resizeMatrix, null);
        // The rub bitmap covers the whole box including padding, so it is shifted back by half the
        // padding to line up with the content. With padding 40 it is drawn at x = -20.
        canvas.drawBitmap(rubBitmap
                , -(manipulationBox.getPaddingWidth() / 2)
                , -(manipulationBox.getPaddingHeight() / 2)
                , rubbingMaskPaint);

        // 執行貼上
        paste(targetBitmap);

        // Freed right after paste returns, so an OnPasteHandler must use the bitmap during onPaste
        // and not keep it.
        targetBitmap.recycle();
    }

    /**
     * 計算按鈕列位於上方、右方、下方等哪個位置最適合
     *
     * @return 按鈕列的位置
     */
    private int computeButtonBarSide() {
        // 計算按鈕列兩個控制點的位置
        float topLeftCornerX = manipulationBox.getCenterX() - buttonsBar.getWidth() / 2;
        // Both points lie one bar height below the box's bottom edge, at the left and right ends
        // of a bar centred under the box. That is where the bar's far edge would sit if it were
        // placed below the box.
        float topLeftCornerY = manipulationBox.getY() + manipulationBox.getHeight() + buttonsBar.getHeight();
        float topRightCornerX = manipulationBox.getCenterX() + buttonsBar.getWidth() / 2;
        float topRightCornerY = manipulationBox.getY() + manipulationBox.getHeight() + buttonsBar.getHeight();

        float[] pointerLocations = {topLeftCornerX, topLeftCornerY, topRightCornerX, topRightCornerY};

        // Rotates those points about the box centre by the box rotation, giving their real screen
        // positions.
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(manipulationBox.getRotation(),
                manipulationBox.getCenterX(),
                manipulationBox.getCenterY());

        rotateMatrix.mapPoints(pointerLocations);

        topLeftCornerX = pointerLocations[0];
        topLeftCornerY = pointerLocations[1];
        topRightCornerX = pointerLocations[2];
        topRightCornerY = pointerLocations[3];

        // Java's % keeps the sign, so the result lies between -360 and 360; the two steps fold it
        // into -180..180. For example, 200 becomes -160 and -370 becomes -10.
        float degree = manipulationBox.getRotation() % 360;
        if (degree > 180) {
            degree -= 360;
        }
        if (degree < -180) {
            degree += 360;
        }

        // 預設爲底部
        int side = 3;

        // 底部
        if (topLeftCornerY > settings.buttonsBarPositionBounds.bottom
                || topRightCornerY > settings.buttonsBarPositionBounds.bottom) {
            // Sides follow updateButtonBarPosition: 0 left, 1 top, 2 right, 3 bottom. If the
            // points pass the bottom bound, the bar goes on top, or to the left or right when the
            // box is turned near 90 or -90 degrees. For example, degree 60 gives side 0.
            side = 1;
            if (degree > 45 && degree < 135) {
                side = 0;
            } else if (degree > -135 && degree < -45) {
                side = 2;
            }
        }

        // 頂部
        if (topLeftCornerY < settings.buttonsBarPositionBounds.top
                || topRightCornerY < settings.buttonsBarPositionBounds.top) {
            // The checks run in order bottom, top, left, right, and each later match overwrites
            // side. A point beyond both the bottom and right bounds therefore takes the right-edge
            // result.
            side = 1;
            if (degree > 45 && degree < 135) {
                side = 2;
            } else if (degree > -135 && degree < -45) {
                side = 0;
            }
        }

        // 左邊
        if (topLeftCornerX < settings.buttonsBarPositionBounds.left
                || topRightCornerX < settings.buttonsBarPositionBounds.left) {
            // The left case also handles boxes turned near 180 degrees; there the box's local left
            // lies on the screen's right, so side 0 is chosen.
            side = 2;
            if (degree > 45 && degree < 135) {
                side = 1;
            } else if ((degree >= 135 && degree <= 180) || (degree >= -180 && degree <= -135)) {
                side = 0;
            }
        }

        // 右邊
        if (topLeftCornerX > settings.buttonsBarPositionBounds.right
                || topRightCornerX > settings.buttonsBarPositionBounds.right) {
            // Mirrors the left case for points past the right bound.
            side = 0;
            if (degree > -135 && degree < -45) {
                side = 1;
            } else if ((degree >= -180 && degree <= -135) || (degree >= 135 && degree <= 180)) {
                side = 2;
            }
        }

        // Returns 3 (below) when no point leaves buttonsBarPositionBounds.
        return side;
    }

    /**
     * 更新按鈕列位置
     */
    private void updateButtonBarPosition() {
        // Places the bar unrotated beside the box on the chosen side, then sets its pivot to the
        // box centre in the bar's own coordinates. Rotating by the box angle then swings the bar
        // around the box as if fixed to it.
        int side = computeButtonBarSide();

        float x;
        float y;
        float pivotX;
        float pivotY;

        // Side 0 example: a bar 200 wide beside a box 300 wide gets pivotX = 200 + 150 = 350,
        // which is the box centre measured from the bar's left edge.
        if (side == 0) {
            // 左方
            x = manipulationBox.getX() - buttonsBar.getWidth();
            y = manipulationBox.getCenterY() - buttonsBar.getHeight() / 2;
            pivotX = buttonsBar.getWidth() + manipulationBox.getWidth() / 2;
            pivotY = buttonsBar.getHeight() / 2;
        } else if (side == 1) {
            // 上方
            x = manipulationBox.getCenterX() - buttonsBar.getWidth() / 2;
            y = manipulationBox.getY() - buttonsBar.getHeight();
            pivotX = buttonsBar.getWidth() / 2;
            pivotY = buttonsBar.getHeight() + manipulationBox.getHeight() / 2;
        } else if (side == 2) {
            // 右方
            x = manipulationBox.getX() + manipulationBox.getWidth();
            y = manipulationBox.getCenterY() - buttonsBar.getHeight() / 2;
            pivotX = -manipulationBox.getWidth() / 2;
            pivotY = buttonsBar.getHeight() / 2;
        } else {
            // 下方
            x = manipulationBox.getCenterX() - buttonsBar.getWidth() / 2;
            y = manipulationBox.getCenterY() + manipulationBox.getHeight() / 2;
            pivotX = buttonsBar.getWidth() / 2;
            pivotY = -manipulationBox.getHeight() / 2;
        }

        buttonsBar.setX(x);
        buttonsBar.setY(y);
        buttonsBar.setPivotX(pivotX);
        buttonsBar.setPivotY(pivotY);
        // Uses the same angle as the box, so the bar keeps its side relative to the box as it
        // turns.
        buttonsBar.setRotation(manipulationBox.getRotation());
    }

    /**
     * on stamp dismiss
     */
    private void onStampDismiss() {
        // Notified last in BaseMode.disable, once views are removed and the mode is idle again.
        if (onStampDismissListener != null) {
            onStampDismissListener.onStampDismiss();
        }
    }

    /**
     * @param w 實際Bitmap的寬
     * @param h 實際Bitmap的高
     */
    private Matrix computeMatrix(float w, float h) {
        // Maps a w by h bitmap onto the box's content area on screen. Pass the bitmap actually
        // drawn or pasted, since the scale depends on its size.
        Matrix matrix = new Matrix();

        float paddingsX = manipulationBox.getPaddingWidth();
        float paddingsY = manipulationBox.getPaddingHeight();
        float translateX = manipulationBox.getX() + manipulationBox.getPaddingWidth() / 2;
        float translateY = manipulationBox.getY() + manipulationBox.getPaddingHeight() / 2;
        float scaleX = (manipulationBox.getWidth() - paddingsX) / w;
        float scaleY = (manipulationBox.getHeight() - paddingsY) / h;
        float rotate = manipulationBox.getRotation();
        float pivotX = manipulationBox.getCenterX();
        float pivotY = manipulationBox.getCenterY();

        // Order matters: scale first so the translation is not scaled, then rotate in screen space
        // about the box centre. For example, box x 100, width 240, padding 40 and w 100 give scale
        // 2 and translateX 120, so bitmap x 0 maps to 120 and x 100 maps to 320.
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(translateX, translateY);
        matrix.postRotate(rotate, pivotX, pivotY);

        return matrix;
    }

    /**
     * 更新各個view的visibility
     */
    private void updateViewVisibility() {
        mode.updateViewVisibility();
    }

    /**
     * 設置模式
     */
    private void setMode(Mode mode) {
        // The field is assigned before init and updateViewVisibility run, so code inside them, and
        // any click or draw they trigger, already sees the new mode.
        this.mode = mode;
        mode.init();
        updateViewVisibility();
    }

    // region setter & getter
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setOnStampDismissListener(OnStampDismissListener onStampDismissListener) {
        this.onStampDismissListener = onStampDismissListener;
    }

    public void setOnPasteHandler(OnPasteHandler onPasteHandler) {
        this.onPasteHandler = onPasteHandler;
    }
    // endregion

    /**
     * 可改變值的物件
     */
    public interface ChangeableValueOwner {
        /**
         * Used for the brush-size control: enable resets it with setValue(getMinValue()), rubbing
         * mode reads getValue, and the listener forwards changes.
         */
        void setValue(int value);

        int getValue();

        int getMinValue();

        void setOnValueChangeListener(OnValueChangeListener listener);

        interface OnValueChangeListener {
            void onValueChange(int newValue);
        }
    }

    public interface OnStampDismissListener {
        void onStampDismiss();
    }

    /**
     * Receives the bitmap to paste and the matrix placing it in this view's coordinates.
     */
    public interface OnPasteHandler {
        void onPaste(Bitmap bitmap, Matrix matrix);
    }

    /**
     * 運行模式
     */
    protected abstract class Mode {
        /**
         * Each hook is called by the outer view: init and updateViewVisibility by setMode, draw by
         * onDraw, and the click hooks by the bar buttons.
         */
        public abstract void init();

        public abstract void disable();

        public abstract void draw(Canvas canvas);

        public abstract void updateViewVisibility();

        public abstract void onCancelButtonClick();

        public abstract void onRubbingButtonClick();

        public abstract void onPasteButtonClick();
    }

    /**
     * Active before enable and after any disable; every hook does nothing, so onDraw paints
     * nothing and touches are not consumed.
     */
    protected class IdleMode extends Mode {
        @Override
        public void init() {
        }

        @Override
        public void disable() {
        }

        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public void updateViewVisibility() {
        }

        @Override
        public void onCancelButtonClick() {
        }

        @Override
        public void onRubbingButtonClick() {
        }

        @Override
        public void onPasteButtonClick() {
        }
    }

    /**
     * Shared teardown and paste logic for the two modes that show a stamp.
     */
    protected abstract class BaseMode extends Mode {
        @Override
        public void init() {
        }

        @Override
        public void disable() {
            // Clearing the bitmap is why the switch to idle below is required: the stamp modes'
            // draw would dereference it. invalidate only schedules the draw, which then runs in
            // idle mode.
            bitmap = null;

            if (manipulationBox != null) {
                removeView(manipulationBox);
                manipulationBox = null;
            }

            // Detaches the supplied buttons before dropping the bar, so they can be added to a new
            // bar on the next enable.
            if (buttonsBar != null) {
                buttonsBar.removeView(cancelButton);
                buttonsBar.removeView(rubbingButton);
                buttonsBar.removeView(pasteButton);
                buttonsBar.removeView(brushSizeAdjustmentView);
                removeView(buttonsBar);
                buttonsBar = null;
            }

            invalidate();

            // Idle is set before the dismiss callback, so a listener that calls enable again
            // starts from a finished teardown.
            setMode(idleMode);

            onStampDismiss();
        }

        @Override
        public void onRubbingButtonClick() {
            setMode(rubbingMode);
        }

        @Override
        public void onPasteButtonClick() {
            // Pastes the original bitmap at its current placement and keeps the stamp on screen;
            // only cancel ends it.
            if (onPasteHandler != null) {
                onPasteHandler.onPaste(bitmap, computeMatrix(bitmap.getWidth(), bitmap.getHeight()));
            }
        }
    }

    protected class StampMode extends BaseMode {

        @Override
        public void draw(Canvas canvas) {
            // Draws the stamp at full opacity wherever the box currently puts it.
            canvas.drawBitmap(bitmap, computeMatrix(bitmap.getWidth(), bitmap.getHeight()), null);
        }

        @Override
        public void onCancelButtonClick() {
            // Full teardown through BaseMode.disable, which also notifies the dismiss listener.
            disable();
            setMode(idleMode);
        }

        @Override
        public void updateViewVisibility() {
            cancelButton.setVisibility(VISIBLE);
            rubbingButton.setVisibility(INVISIBLE);
            pasteButton.setVisibility(INVISIBLE);
            brushSizeAdjustmentView.setVisibility(GONE);

            // Rubbing and paste are INVISIBLE, not GONE, so the coming layout pass already gives
            // the bar its full width. The posted step then shows them and places the bar using
            // that width.
            buttonsBar.post(() -> {
                rubbingButton.setVisibility(VISIBLE);
                pasteButton.setVisibility(VISIBLE);
                updateButtonBarPosition();
            });

            // Forces the layout pass that the posted runnable above waits for.
            buttonsBar.requestLayout();
        }
    }

    protected class RubbingMode extends BaseMode {

        @Override
        public void init() {
            // Called by setMode after this mode becomes current, so the rubbing panel matches the
            // box at that moment.
            initRubbingPanelView();
        }

        @Override
        public void disable() {
            // Removes the rubbing panel first, then runs the shared teardown.
            removeView(rubbingPanelView);
            rubbingPanelView = null;

            super.disable();
        }

        @Override
        public void draw(Canvas canvas) {
            // Faint copy of the stamp as a guide under the rubbing panel.
            canvas.drawBitmap(bitmap
                    , computeMatrix(bitmap.getWidth(), bitmap.getHeight())
                    , rubbingBitmapPaint);
        }

        @Override
        public void onCancelButtonClick() {
            // Returns to stamp mode while keeping the bitmap and box; only the rubbing panel is
            // removed.
            removeView(rubbingPanelView);
            rubbingPanelView = null;
            setMode(stampMode);
        }

        @Override
        public void updateViewVisibility() {
            // Only cancel and the size control stay; the slider is revealed after layout, as in
            // stamp mode.
            cancelButton.setVisibility(VISIBLE);
            rubbingButton.setVisibility(GONE);
            pasteButton.setVisibility(GONE);
            brushSizeAdjustmentView.setVisibility(INVISIBLE);

            buttonsBar.post(() -> {
                brushSizeAdjustmentView.setVisibility(VISIBLE);
                updateButtonBarPosition();
            });

            buttonsBar.requestLayout();
        }
    }

    /**
     * Non-static inner class, so callers create it through a panel instance (panel.new
     * Settings()). Every field must be filled before enable.
     */
    public class Settings {
        public ManipulationBox.Settings manipulationBoxSettings;

        /**
         * Compared directly with box coordinates, so it is expressed in this view's coordinate
         * space.
         */
        public Rect buttonsBarPositionBounds;
        public int buttonWidthPx;
        public int buttonHeightPx;
        public int buttonMarginPx;
        public int sizeAdjustmentViewWidthPx;
        public int sizeAdjustmentViewHeightPx;

        public View cancelButton;
        public View rubbingButton;
        public View pasteButton;
        public BrushSizeAdjustmentView brushSizeAdjustmentView;
    }

}
