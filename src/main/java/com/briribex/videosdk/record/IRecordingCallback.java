package com.briribex.videosdk.record;

/**
 * Told by VideoRecordSurfaceView when the camera is ready, when recording starts (or fails to)
 * and when a recording is written.
 */
public interface IRecordingCallback {
    void onPrepare();

    void onStartRecording(boolean started);

    void onRecordingComplete(String outputPath);
}
