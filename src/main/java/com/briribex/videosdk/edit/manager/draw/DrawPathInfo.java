package com.briribex.videosdk.edit.manager.draw;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One stroke: its colour, width and the moves and lines that make it, in order.
 */
public class DrawPathInfo implements Serializable {
    public List<DrawOperBase> mDrawOperList = new ArrayList<>();
    public int mDrawColor;
    public int mStroke;
}
