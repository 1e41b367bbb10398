package com.briribex.videosdk.edit.manager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One source of the project as the engine holds it. Each field is what the matching
 * ProjectDataManager setter was given for this index (ProjectDataManager.copyKMSource replays
 * them onto a copy).
 */
public class KMVideoSource implements Serializable {
    public String mPath;

    /** setFilter */
    public String mFilter;
    public int mFilterIndex;

    /** setSpeedNodes */
    public ArrayList<AVSpeedNode> mNodes = new ArrayList<>();

    public boolean isRewind;
    public boolean mMirrorH;
    public boolean mMirrorV;
    public boolean isMute;
    public float volumRadio;

    /** eraseBackground, as fractions of 255; negative means no erase. */
    public float mEraseBgColorR;
    public float mEraseBgColorG;
    public float mEraseBgColorB;

    /** setVideoBgColor */
    public int mBgr;
    public int mBgg;
    public int mBgb;
    public int mBga;

    /** cropVideo */
    public int mStartx;
    public int mStarty;
    public int mCropWidth;
    public int mCropHeight;

    /** setVideoLocation */
    public int mPosx;
    public int mPosy;
    public float mScale;

    /** cropMargin */
    public int mCropMarginLeft;
    public int mCropMarginTop;
    public int mCropMarginWidth;
    public int mCropMarginHeight;

    /** scalePos */
    public int mScalePosx;
    public int mScalePosy;

    /** setEffective */
    public int mEffectiveType;
    public int mEffectiviConfig;

    public int mRotate;
    public boolean mBeauty;

    /** trimMSource, in seconds of the source. */
    public float mTrimStart;
    public float mTrimEnd;
    public int mTrimType;
}
