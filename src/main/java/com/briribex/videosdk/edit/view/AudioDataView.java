/*
 * Draws a two-channel audio level meter with a title. updateAudioData stores the left and right dB
 * values and calls invalidate. onDraw then recomputes the layout through init and draws each of
 * mRows rows as a gray left cell and a gray right cell with a dB label. Each cell is filled green
 * fully, partly or not at all, depending on where its channel's level falls within that row's dB
 * band.
 */
package com.briribex.videosdk.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import layout.RowLayout;

/**
 * 音频检查器
 */
public class AudioDataView extends View{

    /**
     * Must not exceed the length of mDbValue and mDbValueInt, because onDraw indexes both with i -
     * 1 for i up to mRows.
     */
    public int mRows = 8;
    public int mHGap = 5;
    public int mVGap = 5;
    public int mWidth;
    public int mHight;
    public int mCellWidth;
    public int mCellHight;
    public int mMarginRight = 60;
    public int mMarginLeft = 80;
    public int mMarginTop = 100;
    public int mMarginBottom = 40;

    public Paint mRectPaint;

    public Paint mDbPaint;

    public boolean mDb = true;
    public int mDbGap = 5;
    public String mTitle = "音频检查器";
    public Paint mTextPaint;
    public Paint mTitlePaint;
    /**
     * The starting level of -60 is outside the (-60, 0] range that onDraw accepts, so every left
     * cell draws gray until the first update.
     */
    public float mDbLeft = -60;
    public float mDbRight = -47;

    public int mBgColor = Color.DKGRAY;

    public AudioDataView(Context context){
        super(context);
        init();
    }

    public AudioDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AudioDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
        mWidth = getWidth();
        mHight = getHeight();
        mRectPaint = new Paint();
        mRectPaint.setColor(Color.GRAY);

        mDbPaint = new Paint();
        mDbPaint.setColor(Color.GREEN);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(30);

        mTitlePaint = new Paint();
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setTextSize(30);

        // For example, a 1000 px wide view gives (1000 - 80 - 60 - 5) / 2 = 427 px per column,
        // with the 5 px mHGap between the two columns.
        mCellWidth = (mWidth - mMarginLeft - mMarginRight - mHGap)/2;
        mCellHight = (mHight - mMarginTop - mMarginBottom - (mRows - 1)*mVGap)/mRows;
    }

    /**
     * 刻度标签
     */
    public String mDbValue[] = {"0", "-5", "-10", "-15", "-20", "-30", "-40", "-50"};

    /**
     * Holds the numeric values of mDbValue. Row i-1 spans from mDbValueInt[i-1] at its top down to
     * mDbValueInt[i] at its bottom; the last row runs down to -60.
     */
    public int[] mDbValueInt = {0, -5, -10, -15, -20, -30, -40, -50};
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Called again here because getWidth and getHeight are still 0 in the constructors.
        // Rerunning it sizes the cells from the view's current size.
        init();

        canvas.drawColor(mBgColor);
        for(int i = 1; i <= mRows; i++){
            //矩形绘制
            Rect rect = new Rect();
            rect.left = mMarginLeft;
            rect.top = RowLayout.rowTop(mVGap, mCellHight, i - 1, mMarginTop);
            rect.right = rect.left + mCellWidth;
            rect.bottom = rect.top + mCellHight;
            //绘制矩形
            canvas.drawRect(rect, mRectPaint);
            //矩形绘制
            Rect rectA = new Rect();
            rectA.left = rect.right + mHGap;
            rectA.top = RowLayout.rowTop(mVGap, mCellHight, i - 1, mMarginTop);
            rectA.right = rectA.left + mCellWidth;
            rectA.bottom = rectA.top + mCellHight;
            //绘制矩形
            canvas.drawRect(rectA, mRectPaint);
            // The one- and two-character labels "0" and "-5" are shifted right by 15 and 10 px to
            // line up with the wider labels.
            int gap = 0;
            if(i == 1){
                gap = 15;
            }else if(i == 2){
                gap = 10;
            }
            canvas.drawText(mDbValue[i-1], rect.left - 60 + gap, rect.top + 30, mTextPaint);
            float leftBottomDbVal = 1000;
            float leftTopDbVal = 1000;
            // When the level is outside (-60, 0], both bounds stay at 1000. Neither fill branch
            // can then match, so the cell is drawn gray.
            if(mDbLeft > -60 && mDbLeft <= 0){
                leftTopDbVal = mDbValueInt[i - 1];
                leftBottomDbVal = (i == mRows) ? -60 : mDbValueInt[i];
            }
            if(mDbLeft >= leftTopDbVal){
                //绘制DBLeft
                canvas.drawRect(rect, mDbPaint);
            }else if(mDbLeft < leftTopDbVal  && mDbLeft > leftBottomDbVal){
                // Worked example for a partial fill: with mDbLeft = -12 in the -10 to -15 row, the
                // fraction is (-12 + 15) / 5 = 0.6. The top moves down by 0.4 of the cell, so the
                // lower 60% is green. Rows whose top is -15 or lower are filled completely.
                rect.top = (int)(RowLayout.rowTop(mVGap, mCellHight, i - 1, mMarginTop)+(1 - (mDbLeft - leftBottomDbVal)/(leftTopDbVal - leftBottomDbVal))*mCellHight);
                //绘制DBLeft
                canvas.drawRect(rect, mDbPaint);
            }else{
                //绘制DBLeft
                canvas.drawRect(rect, mRectPaint);
            }

            float rightBottomDbVal = 1000;
            float rightTopDbVal = 1000;
            if(mDbRight > -60 && mDbRight <= 0){
                rightTopDbVal = mDbValueInt[i - 1];
                rightBottomDbVal = (i == mRows) ? -60 : mDbValueInt[i];
            }
            if(mDbRight >= rightTopDbVal){
                //绘制DBRight
                canvas.drawRect(rectA, mDbPaint);
            }else if(mDbRight < rightTopDbVal  && mDbRight > rightBottomDbVal){
                // The same interpolation for the right channel. The initial value of -47 in the
                // -40 to -50 row fills the lower 30% of the cell.
                rectA.top = (int)(RowLayout.rowTop(mVGap, mCellHight, i - 1, mMarginTop)+(1 - (mDbRight - rightBottomDbVal)/(rightTopDbVal - rightBottomDbVal))*mCellHight);
                //绘制DBRight
                canvas.drawRect(rectA, mDbPaint);
            }else{
                //绘制DBRight
                canvas.drawRect(rectA, mRectPaint);
            }
            //画Title
            Rect titleRect = new Rect();
            mTitlePaint.getTextBounds(mTitle, 0, mTitle.length(), titleRect);
            Paint.FontMetrics fontMetrics = mTitlePaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            // fontMetrics.top is negative. Subtracting the average of top and bottom from half the
            // top margin centers the title's glyph box vertically within mMarginTop.
            int baseLineY = (int) (mMarginTop/2f - top/2 - bottom/2);//基线中间点的y轴计算公式
            canvas.drawText(mTitle, (mWidth-(titleRect.right- titleRect.left))/2, baseLineY, mTitlePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getWidth();
        mHight = getHeight();
    }

    /**
     * 设置title
     * @param title 标题
     */
    public void setTitle(String title){
        this.mTitle = title;
    }

    /**
     * 更新音频数据
     * @param db 左声道分贝
     * @param db1 右声道分贝
     */
    public void updateAudioData(float db, float db1)
    {
        this.mDbLeft = db;
        this.mDbRight = db1;
        // Asks for a redraw, so onDraw reads the new levels on the next frame.
        this.invalidate();
    }
}
