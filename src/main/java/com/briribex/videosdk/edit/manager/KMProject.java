package com.briribex.videosdk.edit.manager;

import com.briribex.videosdk.edit.manager.draw.DrawInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's current project, as ProjectDataManager.getKMProject returns it: the sources in
 * timeline order (KMVideoSource) and the notes in layer order (KText or Sticker).
 */
public class KMProject implements Serializable {
    public List<Object> assetclips = new ArrayList<>();
    public List<Object> annotations = new ArrayList<>();

    /**
     * Not filled by the engine: getKMProject attaches the Java side's list.
     */
    public List<DrawInfo> mDrawInfoList;
}
