package com.briribex.videosdk.util;

/**
 * Frame size and rotation of a video file (VideoUtil.getVideoInfo). oritation is in degrees: 0,
 * 90, 180 or 270.
 */
public class VideoInfo {
    public int width;
    public int height;
    public int oritation;
}
