/*
 * Serializable base holding only an integer operation type set at construction.
 */
package com.briribex.videosdk.edit.manager.draw;

import java.io.Serializable;

public class DrawOperBase implements Serializable {
    public int mType;

    public DrawOperBase(int type) {
        mType = type;
    }
}
