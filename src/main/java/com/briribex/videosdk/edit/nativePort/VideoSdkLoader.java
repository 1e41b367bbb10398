/*
 * Loads the native VideoSdk library, using a static flag to skip repeated loads.
 */
package com.briribex.videosdk.edit.nativePort;

public class VideoSdkLoader {

    private static boolean mLibraryLoaded = false;

    public static void load() {
        if (!mLibraryLoaded) {
            // The flag is set before loading, so a failed load is never retried.
            mLibraryLoaded = true;
            System.loadLibrary("VideoSdk");
        }
    }
}
