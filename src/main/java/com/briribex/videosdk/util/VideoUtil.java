/*
 * Declares native lookups of media and video information for a file path.
 */
package com.briribex.videosdk.util;

import com.briribex.videosdk.edit.manager.MediaInfo;

public class VideoUtil {

  public static native MediaInfo getMediaInfo(String videoFilePath);

  public static native VideoInfo getVideoInfo(String filePath);
}
