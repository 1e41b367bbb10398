package com.briribex.videosdk.edit.manager;

/**
 * 媒体文件信息对象
 */
public class MediaInfo {
    /**
     * Type codes run 0 to 4 in this order. mType holds one of them, and 0 means the type is
     * unknown.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_VIDEO = TYPE_UNKNOWN + 1;
    public static final int TYPE_AUDIO = TYPE_VIDEO + 1;
    public static final int TYPE_PICTURE = TYPE_AUDIO + 1;
    public static final int TYPE_GIF = TYPE_PICTURE + 1;

    //  1，视频2，音频3，图片4，gif
    public int       mType         = 0;
    //  音、视频文件时长
    public float    mDuration     = 0;
    //  视频文件时  宽
    public int       mWidth        = 0;
    //  视频文件时 高
    public int       mHight        = 0;
    //  视频文件时 视频编码信息
    public String   mVCodec       = "";
    //  视频文件时 帧率
    public float    mFPS          = 0;
    //  视频文件时 码率
    public int       mVBitrate     = 0;
    //  视频文件时 旋转角度
    public int       mOritation    = 0;
    //  音频文件时 音频编码信息
    public String   mACodec       = "";
    //  音频文件时 采样率
    public int       mSampleRate   = 0;
    //  音频文件时 码率
    public int       mABitrate     = 0;
    //  音频文件时 声道
    public String   mChannal      = "";

    /**
     * String fields are quoted in the output and numbers are not.
     */
    @Override
    public String toString() {
        return "MediaInfo{" +
                "mType=" + mType +
                ", mDuration=" + mDuration +
                ", mWidth=" + mWidth +
                ", mHight=" + mHight +
                ", mVCodec='" + mVCodec + '\'' +
                ", mFPS=" + mFPS +
                ", mVBitrate=" + mVBitrate +
                ", mOritation=" + mOritation +
                ", mACodec='" + mACodec + '\'' +
                ", mSampleRate=" + mSampleRate +
                ", mABitrate=" + mABitrate +
                ", mChannal='" + mChannal + '\'' +
                '}';
    }

    /**
     *
     * @param type  1，视频2，音频3，图片4，gif
     * @param width 视频文件时  宽
     * @param hight 视频文件时  高
     * @param vcodec 视频文件时 视频编码信息
     * @param fps 视频文件时 帧率
     * @param vbitrate 视频文件时 码率
     * @param acodec 音频文件时 音频编码信息
     * @param sampleRate 音频文件时 采样率
     * @param abitrate 音频文件时 码率
     * @param channal 音频文件时 声道
     */
    public MediaInfo(int type, int width, int hight, String vcodec, float fps, int vbitrate, String acodec, int sampleRate, int abitrate, String channal) {
        // mDuration and mOritation are not parameters, so they stay 0 unless set directly. A null
        // codec or channel replaces the empty-string default.
        this.mType = type;
        this.mWidth = width;
        this.mHight = hight;
        this.mVCodec = vcodec;
        this.mFPS = fps;
        this.mVBitrate = vbitrate;
        this.mACodec = acodec;
        this.mSampleRate = sampleRate;
        this.mABitrate = abitrate;
        this.mChannal = channal;
    }

    /**
     * Leaves every number at 0 and every string empty, so mType reads as TYPE_UNKNOWN.
     */
    public MediaInfo() {

    }
}
