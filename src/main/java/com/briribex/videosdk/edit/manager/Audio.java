package com.briribex.videosdk.edit.manager;

import java.io.Serializable;

/**
 * A voice track of a source as the engine lists it (ProjectDataManager.getVoiceList, deprecated).
 * The Java side reads none of its fields.
 */
public class Audio implements Serializable {
}
