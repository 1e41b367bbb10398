/*
 * Holds the numeric result codes for SDK initialization and playback, from success at zero to a
 * surface error at 100.
 */
package com.briribex.videosdk.init;

public class ErrorCode {
    //显示初始化成功
    public static int SUCEED = 0;

    //license校验失败
    public static int LICENCE_ERROR = 1;

    //显示正在播放
    public static int IS_PLAYING = 2;

    //显示初始化失败
    public static int PLAY_INIT_FAIL = 3;

    //surface错误码
    public static int PLAY_SURFACE_ERROR = 100;
}
