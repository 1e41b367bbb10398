/*
 * Collects freehand strokes as Android Path objects and paints them over a solid background,
 * mirroring each stroke's color, width and move/line operations into a DrawInfo record. A stroke
 * begins when a paint setter runs while the path and paint lists have the same length. The next
 * addOper then opens its Path, and later operations extend it until another setter call with equal
 * lengths starts the next stroke. onDraw pairs paths and paints by index, and getViewBitmap
 * renders the same content into a bitmap.
 */
package com.briribex.videosdk.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.briribex.videosdk.edit.manager.draw.DrawInfo;
import com.briribex.videosdk.edit.manager.draw.DrawOperBase;
import com.briribex.videosdk.edit.manager.draw.DrawOperLineTo;
import com.briribex.videosdk.edit.manager.draw.DrawOperMoveTo;
import com.briribex.videosdk.edit.manager.draw.DrawPathInfo;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View {

    /**
     * Kept in step with mPaintList by index, so path i is drawn with paint i. Paints may run one
     * ahead of paths while a stroke has its paint but no operations yet.
     */
    public List<Path> mPathList = new ArrayList<Path>();
    public List<Paint> mPaintList = new ArrayList<Paint>();

    public int mBgColor = 0xFFFFFFFF;

    /**
     * Each DrawPathInfo in its list matches one paint here and holds that stroke's color, width
     * and added operations.
     */
    public DrawInfo mDrawInfo = new DrawInfo();

    /**
     * Fallback bitmap size, used by loadBitmapFromView only while the view reports zero width or
     * height.
     */
    public int mViewWidth = 200;
    public int mViewHeight = 200;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Appends a move or line to the current stroke and records it in the last DrawPathInfo; other
     * operation types only trigger the redraw. A paint setter must have run first, because with
     * both lists empty the lookup indexes -1 and throws. Example: setPaintColor leaves 1 paint and
     * 0 paths, so the first MoveTo creates path 0; the counts are then equal, so later operations
     * extend path 0.
     */
    public void addOper(DrawOperBase oper) {
        if (oper instanceof DrawOperMoveTo) {
            DrawOperMoveTo operMoveTo = (DrawOperMoveTo) oper;
            if (mPaintList.size() == mPathList.size()) {
                mPathList.get(mPathList.size() - 1).moveTo(operMoveTo.mX, operMoveTo.mY);
                int operListIndex = mDrawInfo.mDrawPathInfoList.size() - 1;
                mDrawInfo.mDrawPathInfoList.get(operListIndex).mDrawOperList.add(oper);
            } else {
                Path path = new Path();
                mPathList.add(path);
                mPathList.get(mPathList.size() - 1).moveTo(operMoveTo.mX, operMoveTo.mY);

                int operListIndex = mDrawInfo.mDrawPathInfoList.size() - 1;
                mDrawInfo.mDrawPathInfoList.get(operListIndex).mDrawOperList.add(oper);
            }
        } else if (oper instanceof DrawOperLineTo) {
            DrawOperLineTo operLineTo = (DrawOperLineTo) oper;
            if (mPaintList.size() == mPathList.size()) {
                mPathList.get(mPathList.size() - 1).lineTo(operLineTo.mX, operLineTo.mY);
                mDrawInfo.mDrawPathInfoList.get(mDrawInfo.mDrawPathInfoList.size() - 1).mDrawOperList.add(oper);
            } else {
                Path path = new Path();
                mPathList.add(path);
                // A fresh Path starts at (0,0), so a stroke opened by a LineTo draws from the
                // origin to this point.
                mPathList.get(mPathList.size() - 1).lineTo(operLineTo.mX, operLineTo.mY);

                int operListIndex = mDrawInfo.mDrawPathInfoList.size() - 1;
                mDrawInfo.mDrawPathInfoList.get(operListIndex).mDrawOperList.add(oper);
            }
        }
        invalidate();
    }


    public void setViewWH(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public void setPos(int posx, int posy) {
        mDrawInfo.mPosx = posx;
        mDrawInfo.mPosy = posy;
    }

    /**
     * With equal list sizes (including both empty) no stroke is waiting for operations, so a new
     * paint and DrawPathInfo open the next one. Otherwise the waiting stroke's color is changed in
     * place.
     */
    public void setPaintColor(int color) {
        if (mPaintList.size() == mPathList.size()) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            mPaintList.add(paint);

            DrawPathInfo pathInfo = new DrawPathInfo();
            pathInfo.mDrawColor = color;

            mDrawInfo.mDrawPathInfoList.add(pathInfo);
        } else {
            mPaintList.get(mPaintList.size() - 1).setColor(color);

            int index = mDrawInfo.mDrawPathInfoList.size() - 1;
            mDrawInfo.mDrawPathInfoList.get(index).mDrawColor = color;
        }
    }

    /**
     * Follows the same rule as setPaintColor, so a color and a width set back to back before the
     * next operation land on one stroke. A Paint created here keeps Paint's default color.
     */
    public void setPaintStroke(int width) {
        if (mPaintList.size() == mPathList.size()) {
            Paint paint = new Paint();
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            mPaintList.add(paint);

            DrawPathInfo pathInfo = new DrawPathInfo();
            pathInfo.mStroke = width;

            mDrawInfo.mDrawPathInfoList.add(pathInfo);
        } else {
            mPaintList.get(mPaintList.size() - 1).setStrokeWidth(width);

            int index = mDrawInfo.mDrawPathInfoList.size() - 1;
            mDrawInfo.mDrawPathInfoList.get(index).mStroke = width;

        }
    }

    public void setPaintBgColor(int color) {
        mBgColor = color;
        mDrawInfo.mBgColor = color;

        invalidate();
    }

    //设置宽度
    public void setWidth(int width, int height) {
        mDrawInfo.mWidth = width;
        mDrawInfo.mHeight = height;
    }

    /**
     * Empties both lists and the record but does not invalidate, so the old strokes stay on screen
     * until the next redraw.
     */
    public void clear() {
        mPaintList.clear();
        mPathList.clear();
        mDrawInfo.clear();
    }

    public Bitmap getViewBitmap() {
        return loadBitmapFromView(this);
    }

    public Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }

        // Example: before layout getWidth() is 0, so with the default fields the bitmap is
        // 200x200. Translating by the negative scroll puts the visible region at the bitmap
        // origin.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth() > 0 ? v.getWidth() : mViewWidth, v.getHeight() > 0 ? v.getHeight() : mViewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);

        return bmp;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(mBgColor);
        // Loops over paths, so a trailing paint that has no path yet is skipped.
        for (int i = 0; i < mPathList.size(); i++) {
            canvas.drawPath(mPathList.get(i), mPaintList.get(i));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth and getHeight hold the size from the previous layout pass, so these are 0 on
        // the first measure.
        Log.e("onMeasure", "onMeasure:" + getWidth() + " " + getHeight());
        mDrawInfo.mMarginWidth = getWidth();
        mDrawInfo.mMarginHeight = getHeight();

        // Requires a FrameLayout parent; other layout params make this cast throw.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        mDrawInfo.mMarginLeft = layoutParams.leftMargin;
        mDrawInfo.mMarginTop = layoutParams.topMargin;

    }
}
