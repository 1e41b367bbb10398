package com.briribex.videosdk.edit.manager.draw;

/**
 * Draws a line to (mX, mY), as Path.lineTo.
 */
public class DrawOperLineTo extends DrawOperBase {
    public static final int TYPE = 2;

    public float mX;
    public float mY;

    public DrawOperLineTo(float x, float y) {
        super(TYPE);
        mX = x;
        mY = y;
    }
}
