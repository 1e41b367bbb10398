package com.briribex.videosdk.edit.manager;

import java.io.Serializable;

/**
 * One point of a source's speed curve, handed to ProjectDataManager.setSpeedNodes. location is in
 * seconds of the source; a constant speed is two nodes with the same speed, at 0 and at the end.
 */
public class AVSpeedNode implements Serializable {
    public float location;
    public float speed;
    public boolean isReverse;
}
