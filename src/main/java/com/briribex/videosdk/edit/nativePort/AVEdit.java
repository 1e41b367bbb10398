/*
 * Declares the JNI entry points of a native audio and video engine: cutting, cropping, demuxing,
 * muxing, mixing, volume change and separating audio, plus frame and strip bitmaps. Every method
 * except getLongBitmap and nativeGetFrameBitmap is static, and every non-bitmap method returns an
 * int from native code. init hands the engine an AudioEditInterface, and setLicenceData passes it
 * the licence, both as shared native state.
 */
package com.briribex.videosdk.edit.nativePort;

import android.graphics.Bitmap;

import com.briribex.videosdk.licence.LicenceBean;

public class AVEdit {

    public native Bitmap getLongBitmap(String videoPath, int width, int height);

    @Deprecated
    private static native int nativeCropVideo(String inputPath, String outputPath, int x, int y, int width, int height);

    public static native int nativeCutAudio(String inputPath, String outputPath, long startTime, long endTime);

    public static native int nativeCutVideo(String inputPath, String outputPath, long startTime, long endTime);

    public static native int nativeDemuxVideoAudio(String inputPath, String videoOutputPath, String audioOutputPath);

    public static native int nativeExitAudioEdit();

    @Deprecated
    private static native int nativeMixAudio(String firstAudioPath, String secondAudioPath, String outputPath);

    /**
     * Takes any number of input paths as one array and writes a single output file.
     */
    public static native int nativeMixAudioArr(String[] audioPaths, String outputPath);

    public static native int nativeMuxVideoAudeo(String videoPath, String audioPath, String outputPath);

    public native Bitmap nativeGetFrameBitmap(String videoPath, long time);

    /**
     * Hands a licence that licence.ParseLicence has verified, with the application id it was
     * checked for, to the engine.
     */
    public static native int setLicenceData(LicenceBean licence, String applicationId);

    public static native int separateAudio(String inputPath, String outputPath);

    /**
     * Called from native code, which receives each int these methods return.
     */
    public interface AudioEditInterface {
        int onComplete(int result);

        int onUpdate(int progress);
    }

    public static native int editAudioVolumn(String inputPath, float volume, String outputPath);

    /**
     * Registers the callback object that receives progress updates and completion results.
     */
    public static native int init(AudioEditInterface audioEditInterface);
}
