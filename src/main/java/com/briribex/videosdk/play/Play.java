package com.briribex.videosdk.play;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briribex.videosdk.edit.myUtils.FileUtil;
import com.briribex.videosdk.init.ErrorCode;
import com.briribex.videosdk.licence.LicenceBean;

/**
 * @Description media play native method
 * @Class Play
 */
public class Play implements SurfaceHolder.Callback {
    private PlayInterface callback = null;
    public static int PLAY = 1;
    public static int PAUSE = 2;
    public static int STOP = 3;
    private SurfaceView surfaceView;

    /**
     * @param fmt 视频路径
     * @Title: 播放视频
     */
    private native int videoPlay(String fmt);

    /**
     * @param fmt 音频路径
     * @Title: 播放音频
     */
    private native int audioPlay(String fmt);

    /**
     * Hands a licence that licence.ParseLicence has verified, with the application id it was
     * checked for, to the engine.
     */
    public static native int setLicenceData(LicenceBean licence, String applicationId);

    public int playFD(int id, String url) {
        // The id and url are joined with no separator. For example, id 5 and url "/a.mp4" give
        // "fileDescriptorkey/5/a.mp4".
        String source = "fileDescriptorkey/" + id + url;
        if (surfaceView == null) {
            return ErrorCode.PLAY_SURFACE_ERROR;
        }
        // setCallback only stores the reference, so it is passed to the native side again before
        // each play.
        if (callback != null) {
            setPlayCallback(callback);
        }
        // The url decides between video and audio. A url that is neither returns -1 without
        // playing.
        if (FileUtil.isVideoFile(url)) {
            return videoPlay(source);
        } else if (FileUtil.isAudioFile(url)) {
            return audioPlay(source);
        }
        return -1;
    }

    /**
     * @param source 视频路径
     * @Title: 播放视频
     */
    public int playVideo(String source) {

        // Video needs setSurfaceView to have been called first.
        if (surfaceView == null) {
            return ErrorCode.PLAY_SURFACE_ERROR;
        }
        if (callback != null) {
            setPlayCallback(callback);
        }
        return videoPlay(source);
    }

    /**
     * @param source 音频路径
     * @Title: 播放音频
     */
    public int playAudio(String source) {
        // No surface check is made here, and the callback is passed even when it is null.
        setPlayCallback(callback);
        return audioPlay(source);
    }

    /**
     * @Title: 关闭文件描述
     */
    public native int closeFd();

    /**
     * @Title: 暂停
     */
    public native int pause();

    /**
     * @Title: 获取播放状态
     */
    public native int getState();

    /**
     * @Title: 获取音频、视频总时长
     */
    public native float getTotalTime();

    /**
     * @param time 播放位置
     * @Title:从某个点播放
     */
    public native int seekTo(float time);

    /**
     * @param speed 播放速率
     * @Title:设置播放速率
     */
    public native int setSpeed(float speed);

    /**
     * @Title:停止操作
     */
    public native int stop();

    /**
     * @param surface 显示视频的 surface
     * @Title:设置当前显示视频view
     */
    public native void setSurface(Surface surface);

    /**
     * @param callback 回调
     * @Title: 设置回调函数
     */
    public native void setPlayCallback(PlayInterface callback);

    /**
     * 播放或暂停中 surface 变化时恢复显示
     *
     * @param surface 新的 surface
     */
    private native void resumeSurface(Surface surface);

    /**
     * @param callback 回调
     * @Title:设置回调函数类
     */
    public void setCallback(PlayInterface callback) {
        this.callback = callback;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        int playState = 0;
        playState = getState();
        // While playing or paused, the native player gets the new surface through resumeSurface.
        // In any other state setSurface is used.
        if (playState == PLAY || playState == PAUSE) {
            resumeSurface(surfaceView.getHolder().getSurface());
        } else {
            setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // After this, surface changes are no longer delivered until setSurfaceView is called
        // again.
        surfaceView.getHolder().removeCallback(this);
        // Only active playback is paused. Paused or stopped states are left unchanged.
        if (getState() == PLAY) {
            pause();
        }
    }

    /**
     * @Name 播放时的进度回调类
     */
    public interface PlayInterface {

        /**
         * @Title: 播放完成
         */
        int onComplete(int state);

        /**
         * @param seconds 当前时长
         * @Title:当前播放过程回调
         */
        int onUpdate(float seconds);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // Each call adds this object as a callback on the given view's holder.
        surfaceView.getHolder().addCallback(this);
    }

}
