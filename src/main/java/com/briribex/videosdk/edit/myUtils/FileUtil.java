package com.briribex.videosdk.edit.myUtils;

import java.util.Locale;

/**
 * Tells media files apart by the ending of their name (case ignored), as Play does before it
 * picks the video or the audio player and CGENativeLibrary before it scales a picture down.
 */
public class FileUtil {
    private static final String[] VIDEO_ENDINGS = {
            ".mp4", ".3gp", ".mov", ".avi", ".flv", ".f4v", ".m4v", ".mkv", ".wmv", ".ts", ".mpeg", ".mpg", ".vob"};
    private static final String[] AUDIO_ENDINGS = {
            ".mp3", ".aac", ".m4a", ".wav", ".ogg", ".flac", ".amr", ".wma"};
    private static final String[] IMAGE_ENDINGS = {".png", ".jpg", ".jpeg", ".bmp", ".webp"};

    private FileUtil() {
    }

    public static boolean isVideoFile(String name) {
        return endsWithAny(name, VIDEO_ENDINGS);
    }

    public static boolean isAudioFile(String name) {
        return endsWithAny(name, AUDIO_ENDINGS);
    }

    public static boolean isImageFile(String name) {
        return endsWithAny(name, IMAGE_ENDINGS);
    }

    private static boolean endsWithAny(String name, String[] endings) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : endings) {
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }
}
