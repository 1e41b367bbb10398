package com.briribex.videosdk.edit.manager.draw;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a DrawView recorded: one DrawPathInfo per stroke, the view's position, size, margins and
 * background colour.
 */
public class DrawInfo implements Serializable {
    public List<DrawPathInfo> mDrawPathInfoList = new ArrayList<>();
    public int mPosx;
    public int mPosy;
    public int mBgColor;
    public int mWidth;
    public int mHeight;
    public int mMarginLeft;
    public int mMarginTop;
    public int mMarginWidth;
    public int mMarginHeight;

    /**
     * Drops the strokes; position, size and colours stay.
     */
    public void clear() {
        mDrawPathInfoList.clear();
    }
}
