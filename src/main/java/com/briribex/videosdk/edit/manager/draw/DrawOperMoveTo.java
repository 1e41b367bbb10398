package com.briribex.videosdk.edit.manager.draw;

/**
 * Starts a stroke at (mX, mY), as Path.moveTo.
 */
public class DrawOperMoveTo extends DrawOperBase {
    public static final int TYPE = 1;

    public float mX;
    public float mY;

    public DrawOperMoveTo(float x, float y) {
        super(TYPE);
        mX = x;
        mY = y;
    }
}
