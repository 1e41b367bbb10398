package com.briribex.videosdk.edit.manager;

/**
 * Values shared by the note classes and the engine.
 */
public class Constant {
    /**
     * No in, out or in-place animation.
     */
    public static final int None = 0;

    /**
     * Joins the lines of a multi-line text in KText.mText; split on it again to get the lines.
     */
    public static final String SplitStr = "\n";
}
