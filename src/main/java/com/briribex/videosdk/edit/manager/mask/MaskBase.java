package com.briribex.videosdk.edit.manager.mask;

import android.graphics.Bitmap;

/**
 * 蒙版基类
 */
public abstract class MaskBase {
    //  中心点坐标
    public int mCenterX; // 中心点的X坐标
    public int mCenterY; // 中心点的Y坐标
    //  宽高
    public int mWidth;
    public int mHeight;
    /**
     * Each shape reads this as its own radius: the polygon's circumradius, or the triangle's
     * distance from centre to apex.
     */
    public int mSize;   // 蒙版的大小
    //  获取蒙版图片
    public abstract Bitmap getMastBitmap();

    /**
     * 设置蒙版中心点
     * @param x 中心点的X坐标
     * @param y 中心点的Y坐标
     */
    public void setCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    /**
     * 设置蒙版大小
     * @param size 蒙版大小
     */
    public void setSize(int size) {
        mSize = size;
    }

    /**
     * 设置蒙版宽和高
     * @param width 宽
     * @param height 高
     */
    public void setWH(int width, int height) {
        // Both start at 0 and must be above 0 before getMastBitmap, since Bitmap.createBitmap
        // rejects such sizes.
        mWidth = width;
        mHeight = height;
    }

}
