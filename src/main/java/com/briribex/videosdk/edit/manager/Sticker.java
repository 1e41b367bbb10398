/*
 * Holds every editable property of one sticker overlay, a static image or a moving one chosen by
 * mType, as public fields set through plain setters with no checks. The one-argument constructor
 * fills in display defaults, while the no-argument one leaves them at zero. Keyframes gather in an
 * ordered list, and isVideo judges the source only by the end of mPath. Custom serialization
 * writes every field except the bitmap, which stays with the live object.
 */
package com.briribex.videosdk.edit.manager;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 贴纸对象
 */
public class Sticker implements Serializable {
    /**
     * mType is expected to hold one of these two values, 1 for a static sticker and 2 for a
     * dynamic one; nothing here checks it.
     */
    public static final int TYPE_STATIC_STICKER = 1;
    public static final int TYPE_DYNIMIC_STICKER = TYPE_STATIC_STICKER + 1;

    //  贴纸类型 1:静态贴纸  2:动态贴纸
    public int   mType;
    //  本地贴纸或gif路径
    public String   mPath;
    //  贴纸图片
    public Bitmap mStickBitmap;

    //     贴纸id
    public String mId = UUID.randomUUID().toString();

    //  贴纸开始时间
    public float mStartTime;
    //  贴纸结束时间
    public float mEndTime;
    //  X轴位置
    public float    mPosX;
    //  Y轴位置
    public float    mPosY;
    //  透明度 0-255
    public int      mAlpah;
    //  宽
    public int      mWidthi;
    //  高
    public int      mHeighti;
    //  水平镜像
    public int      mHMirror;
    //  垂直镜像
    public int      mVMirror;
    //  入场动画类型
    public int      mInAnimalType;
    //  出场动画类型
    public int      mOutAnimalType;
    //  停留动画类型
    public int      mInPlaceAnimalType;
    //     入场时长
    public float   mInDuration;
    //     出场时长
    public float   mOutDuration;
    //     停留时间
    public float   mInPlaceDuration;
    //     停留次数
    public float   mInplaceNumber;
    //     停留间隔
    public float   mInplacePause;
    // 旋转角度
    public int        mRotate;
    // 旋转类型
    public int        mRotateType;
    //     锚点x
    public int    mMiaoDianX;
    //     锚点y
    public int    mMiaoDianY;
    //     关键帧时间操作属性列表
    public ArrayList<KeyFrame> mKeyFrameList = new ArrayList<>();

    // 添加关键帧
    public void addKeyFrame(KeyFrame iKeyFrame) {
        // The list is created with the object, so this never meets null; keyframes keep the order
        // they are added in and duplicates are kept.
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

    public String getPath() {
        return mPath;
    }

    // 判断是否为视频文件（仅根据文件后缀名判断）
    public boolean isVideo() {
        if (mPath != null) {
            // Lower-casing first lets upper-case names such as CLIP.MP4 match the lower-case
            // suffixes below; a null path falls through to false.
            String tmpPath = mPath.toLowerCase();
            return tmpPath.endsWith("mp4") ||
                    tmpPath.endsWith("3gp") ||
                    tmpPath.endsWith("mov") ||
                    tmpPath.endsWith("avi") ||
                    tmpPath.endsWith("flv") ||
                    tmpPath.endsWith("f4v") ||
                    tmpPath.endsWith("m4v") ||
                    tmpPath.endsWith("mkv") ||
                    tmpPath.endsWith("wmv") ||
                    tmpPath.endsWith("ts") ||
                    tmpPath.endsWith("mpeg") ||
                    tmpPath.endsWith("mpg") ||
                    tmpPath.endsWith("vob") ||
                    tmpPath.endsWith("swf");
        }
        // 默认非视频
        return false;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only type, path, size, times, position, anchor, rotation and alpha are printed; id,
        // mirroring, animation settings, keyframes and the bitmap are left out.
        sb.append("type=").append(mType)
                .append(" mPath=").append(mPath)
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
     * 贴纸设置透明度
     * @param alpah 透明度(0-255)
     */
    public void setAlpha(int alpah) {
        // The value is stored as given, with no clamp to 0-255.
        this.mAlpah = alpah;
    }

    /**
     * 设置水平镜像和垂直镜像
     * @param hMirror 水平镜像
     * @param vMirror 垂直镜像
     */
    public void setHVMirror(int hMirror, int vMirror) {
        mHMirror = hMirror;
        mVMirror = vMirror;
    }

    /**
     * 设置贴纸出入场及时长
     * @param inAnimalType 入场效果
     * @param outAnimalType 出场效果
     * @param inDuration 入场时长
     * @param outDuration 出场时长
     */
    public void setInOutAnimalType(int inAnimalType, int outAnimalType, float inDuration, float outDuration) {
        mInAnimalType = inAnimalType;
        mOutAnimalType = outAnimalType;
        mInDuration = inDuration;
        mOutDuration = outDuration;
    }

    /**
     * 设置贴纸停留效果、时间、次数和停留间隔
     * @param type 停留效果
     * @param duration 停留时间
     * @param number 次数
     * @param pause 间隔
     */
    public void setInPlaceAnimal(int type, float duration, float number, float pause) {
        mInPlaceAnimalType = type; // -- 停留效果
        mInPlaceDuration = duration;    // -- 停留时间
        mInplaceNumber = number;    // -- 停留次数
        mInplacePause = pause;  // -- 停留间隔
    }

    /**
     * 设置贴纸锚点
     * @param x 锚点x
     * @param y 锚点y
     */
    public void setMiaodian(int x, int y) {
        mMiaoDianX = x;
        mMiaoDianY = y;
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
     * 贴纸设置开始结束时间
     * @param start 开始时间
     * @param end 结束时间
     */
    public void setStartEndTime(float start, float end) {
        // No check that start is before end; both are stored as passed.
        mStartTime = start;
        mEndTime = end;
    }

    /**
     * 贴纸设置图片
     * @param bitmap 贴纸图片
     */
    public void setStickBitmap(Bitmap bitmap) {
        mStickBitmap = bitmap;
    }

    // 贴纸图片不可序列化，写出时按null处理
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bitmap bitmap = mStickBitmap;
        mStickBitmap = null;
        // The finally block puts the bitmap back even if writing throws, so serializing never
        // costs the live object its image; a copy read back has mStickBitmap null and needs
        // setStickBitmap again.
        try {
            out.defaultWriteObject();
        } finally {
            mStickBitmap = bitmap;
        }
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
     * Replaces the random UUID given at creation with the caller's id.
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * The mId UUID and empty keyframe list come from field initializers that run before this body.
     * Here the sticker starts fully opaque (255), 100 by 100 at position 0,0, unrotated,
     * unmirrored, with Constant.None for all three animation types; times and durations stay 0.
     */
    public Sticker(int type) {
        mType = type;
        mRotate = 0;
        mRotateType = 0;
        mPosX = 0;
        mPosY = 0;
        mAlpah = 255;
        mWidthi = 100;
        mHeighti = 100;
        mHMirror = 0;
        mVMirror = 0;
        mInAnimalType = Constant.None;
        mOutAnimalType = Constant.None;
        mInPlaceAnimalType = Constant.None;
        mInplacePause = 0;
    }

    /**
     * Leaves every field at its Java default except mId and mKeyFrameList, so alpha, width and
     * height are 0 here rather than 255 and 100 as with Sticker(int).
     */
    public Sticker() {
    }
}
