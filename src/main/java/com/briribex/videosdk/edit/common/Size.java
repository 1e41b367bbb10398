package com.briribex.videosdk.edit.common;

/**
 * A width and height in pixels (ProjectDataManager.getOutputSize).
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
