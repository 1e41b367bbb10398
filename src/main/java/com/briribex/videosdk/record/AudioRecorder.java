/*
 * Records microphone audio to a file through one MediaRecorder held in a field; a null field means
 * nothing is prepared. Callers set the path with setOutPath, then call initRecordAudio to create
 * or reset, configure and prepare the recorder, then startRecordAudio. stopRecordAudio stops and
 * releases the recorder and passes the output path to the listener. The encoder, bitrate and
 * format setters are private, so the defaults apply: AAC in 3GPP at 44100 bps.
 */
package com.briribex.videosdk.record;

import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecorder implements MediaRecorder.OnErrorListener {

    public enum Status {
        STATUS_START, STATUS_STOP
    }

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private MediaRecorder mMediaRecorder;

    // 当前状态
    private Status mState = Status.STATUS_STOP;

    private String mOutFile;

    private int mAudeoEncoder = MediaRecorder.AudioEncoder.AAC;

    private int mOutFormat = MediaRecorder.OutputFormat.THREE_GPP;

    // 恒定的比特率
    private int mBitrate = 44100;

    /**
     * Optional; when it is null, stopRecordAudio notifies no one.
     */
    private OnRecordListener mOnRecordListener;

    public interface OnRecordListener {
        void onRecordFinish(String path);

        void onRecordProgress(int level);
    }

    /**
     * 释放录音申请的资源
     */
    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                // Any exception from release is swallowed, so the field is always cleared below.
                mMediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the field makes the next initRecordAudio build a new recorder, and makes
        // startRecordAudio refuse to run until then.
        mMediaRecorder = null;
    }

    private void setAudioEncoder(int type) {
        mAudeoEncoder = type;
    }

    private void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    private void setOutFormat(int type) {
        mOutFormat = type;
    }

    public Status getState() {
        return mState;
    }

    /**
     * 创建并配置录音的 MediaRecorder对象
     */
    public void initRecordAudio() {
        try {
            // The first call creates the recorder and registers this object for errors; later
            // calls reset the existing recorder to idle so it can be configured again.
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setOnErrorListener(this);
            } else {
                mMediaRecorder.reset();
            }
            // 配置录音参数
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs the audio source set before the output format, and the format
            // before the encoder; reordering these calls throws.
            mMediaRecorder.setOutputFormat(mOutFormat);
            mMediaRecorder.setAudioEncodingBitRate(mBitrate);
            mMediaRecorder.setAudioEncoder(mAudeoEncoder);
            // Fixed at 44.1 kHz stereo, whatever the private setters hold.
            mMediaRecorder.setAudioSamplingRate(44100);
            mMediaRecorder.setAudioChannels(2);
            mMediaRecorder.setOutputFile(mOutFile);
            // Fails without a usable output path from setOutPath, which sends control to the catch
            // block.
            mMediaRecorder.prepare();
        } catch (Exception e) {
            // Failures are logged and the recorder is released, so startRecordAudio does nothing.
            releaseRecord();
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mr != null) {
            try {
                mr.reset();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public void setListener(OnRecordListener listener) {
        mOnRecordListener = listener;
    }

    public void setOutPath(String outPath) {
        mOutFile = outPath;
    }

    // 开始录音
    public void startRecordAudio() {
        // If initRecordAudio has not run or has failed, mMediaRecorder is null and nothing starts.
        if (mMediaRecorder == null) {
            Log.e(TAG, "recorder not prepared");
            return;
        }
        // STATUS_START is set only after start returns, so if start throws, the state stays
        // STATUS_STOP.
        mMediaRecorder.start();
        mState = Status.STATUS_START;
        Log.e(TAG, "start record audio");
    }

    // 停止录音
    public void stopRecordAudio() {
        Log.e(TAG, "stop record audio");
        // Set before anything else, so the state reads stopped even when no recorder exists.
        mState = Status.STATUS_STOP;
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {

                // MediaRecorder.stop throws when no valid data was captured, for example right
                // after start; the exception is caught and the recorder is still released.
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after every stop, so another recording needs a fresh initRecordAudio.
        releaseRecord();
        if (mOnRecordListener != null) {
            // The listener receives the path even if stop threw, so the file may hold no valid
            // audio.
            mOnRecordListener.onRecordFinish(mOutFile);
        }
    }
}
