/*
 * Carries timing, placement, size, anchor, rotation, opacity and keyframes for one drawn image
 * laid over the video, as public fields set through unchecked setters. The constructor gives each
 * instance a random id and display defaults, and serialization writes everything except the
 * bitmap.
 */
package com.briribex.videosdk.edit.manager.draw;

import android.graphics.Bitmap;

import com.briribex.videosdk.edit.manager.KeyFrame;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 画图贴纸操作对象
 */
public class DrawSticker implements Serializable {
    //  贴纸图片
    public Bitmap mStickBitmap;
    //  贴纸id
    public String mId;

    //     贴纸开始时间
    public float mStartTime;
    //     贴纸结束时间
    public float mEndTime;
    //     X轴位置
    public float    mPosX;
    //     Y轴位置
    public float    mPosY;
    //     透明度 0-255
    public int      mAlpah;
    //     宽
    public int      mWidthi;
    //     高
    public int      mHeighti;
    //     锚点x
    public int    mMiaoDianX;
    //     锚点y
    public int    mMiaoDianY;
    //     关键帧时间操作属性列表
    public ArrayList<KeyFrame> mKeyFrameList = new ArrayList<>();
    public int        mRotate    = 0;       //  旋转角度
    public int        mRotateType    = 0;       //  旋转类型

    /**
     * Starts opaque (255) and 100 by 100 at 0,0 with no rotation; start and end times, anchor and
     * the bitmap stay unset until their setters run.
     */
    public DrawSticker() {
        mId = UUID.randomUUID().toString();
        mRotate = 0;
        mRotateType = 0;
        mPosX = 0;
        mPosY = 0;
        mAlpah = 255;
        mWidthi = 100;
        mHeighti = 100;
    }

    // 添加关键帧
    public void addKeyFrame(KeyFrame iKeyFrame) {
        // Appends in call order; the list exists from construction and accepts duplicates.
        mKeyFrameList.add(iKeyFrame);
    }

    // 获取开始时间
    public float getStartTime() {
        return mStartTime;
    }

    // 获取结束时间
    public float getEndTime() {
        return mEndTime;
    }

    @Override
    public String toString() {
        // The printout omits mId, the rotation type, keyframes and the bitmap.
        StringBuilder sb = new StringBuilder();
        sb
                .append(" mWidthi=").append(mWidthi)
                .append(" mHeighti=").append(mHeighti)
                .append(" mStartTime=").append(mStartTime)
                .append(" mEndTime").append(mEndTime)
                .append(" mPosX=").append(mPosX)
                .append(" mPosY=").append(mPosY)
                .append(" mMiaoDianX=").append(mMiaoDianX)
                .append(" mMiaoDianY=").append(mMiaoDianY)
                .append(" mRotate=").append(mRotate)
                .append(" mAlpah=").append(mAlpah)
        ;
        return sb.toString();
    }

    /**
     * 贴纸设置开始结束时间
     * @param start 开始时间
     * @param end 结束时间
     */
    public void setStartEndTime(float start, float end) {
        mStartTime = start;
        mEndTime = end;
    }

    /**
     * 贴纸设置图片
     * @param bitmap 贴纸图片
     */
    public void setDrawBitmap(Bitmap bitmap) {
        // Stores the reference as given, so later changes to that bitmap show up here, and
        // writeObject leaves it out of serialized data.
        mStickBitmap = bitmap;
    }

    /**
     * 贴纸设置透明度
     * @param alpah 透明度(0-255)
     */
    public void setAlpha(int alpah) {
        this.mAlpah = alpah;
    }

    public void setPosXY(float x, float y) {
        mPosX = x;
        mPosY = y;
    }

    public void setRotate(int rotate) {
        this.mRotate = rotate;
    }

    public void setRotateType(int rotateType) {
        mRotateType = rotateType;
    }

    /**
     * 设置贴纸宽高
     * @param wi 宽
     * @param hi 高
     */
    public void setWidthHeight(int wi, int hi) {
        mWidthi = wi;
        mHeighti = hi;
    }

    /**
     * Replaces the UUID made in the constructor with the caller's id.
     */
    public void setId(String id) {
        mId = id;
    }

    // Bitmap is not serializable; write the fields with the bitmap left out as null
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bitmap bitmap = mStickBitmap;
        mStickBitmap = null;
        // Restoring the bitmap in finally keeps the live object's image even when writing fails; a
        // deserialized copy holds null until setDrawBitmap is called.
        try {
            out.defaultWriteObject();
        } finally {
            mStickBitmap = bitmap;
        }
    }
}
