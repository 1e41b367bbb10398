package com.briribex.videosdk.transcode;

/**
 * Handed to Transcode.init; the engine reports a conversion's progress and its end through it,
 * like ProjectDataManager.SaveVideoInterface does for a save.
 */
public interface UpdateInterface {
    int onUpdate(int progress);

    int onComplete(int result);
}
