/*
 * Shows video from a native player on a SurfaceView and drives playback and seeking through native
 * methods. The SurfaceHolder callbacks hand the surface to native code whenever it changes,
 * setting mSurfaceState to prepared or error, and pause playback if it is playing when the surface
 * is destroyed. Visibility changes register the callback again after a destroy or error. play and
 * seekto run only once the surface is prepared, posting the native start onto a caller-supplied
 * Handler and reporting results through AfterInterface.
 */
package com.briribex.videosdk.edit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class VideoPrieviewView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Values of mSurfaceState. PLAY, PAUSE and STOP below are compared with the native
     * getPlayState() result instead.
     */
    public static int SURFACE_PREPARED = 0;
    public static int SURFACE_PREPARING = 1;
    public static int SURFACE_ERROR = 2;
    public static int SURFACE_DESTROY = 3;

    public static int PLAY = 1;
    public static int PAUSE = 2;
    public static int STOP = 3;
    private static String Tag = "VideoPrieviewView";
    private int mSurfaceState = SURFACE_DESTROY;
    /**
     * Set to 1 when the window goes non-visible, and reset on attach, detach and re-registration,
     * so onWindowVisibilityChanged re-registers only after a hide.
     */
    private int mWindowHide;
    /**
     * True from the moment play posts the native start until that runnable finishes. It is
     * volatile because seekto polls it while the runnable runs on the handler's thread.
     */
    private volatile boolean mPrievPending = false;

    public VideoPrieviewView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Each constructor starts in the preparing state and waits for the holder callbacks to
        // supply a surface.
        this.getHolder().addCallback(this);
        mSurfaceState = SURFACE_PREPARING;
        mWindowHide = 0;
    }

    public VideoPrieviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.getHolder().addCallback(this);
        mSurfaceState = SURFACE_PREPARING;
        mWindowHide = 0;
    }

    public VideoPrieviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getHolder().addCallback(this);
        mSurfaceState = SURFACE_PREPARING;
        mWindowHide = 0;
    }

    public VideoPrieviewView(Context context) {
        super(context);
        this.getHolder().addCallback(this);
        mSurfaceState = SURFACE_PREPARING;
        mWindowHide = 0;
    }

    private static native boolean isUpdateFrame();

    public static native int setSeekToUpdate(SeekToUpdateInterface info);

    public static native int setAudioCheckUpdate(AudioCheckInterface info);

    public static synchronized native int init(PreviewVideoInterface info);

    public static native int uninit();

    private synchronized native boolean prieview(boolean circle);

    public int getSurfaceState() {
        return mSurfaceState;
    }

    private native boolean setSurface(Surface sf);

    private native boolean resumeSurface(Surface sf);

    public native void stopPreview();

    public native boolean updateFrame();

    public native int getPlayState();

    public native void playPause();

    private native int inPriv();

    private native int inPause();

    public native int setPlayConfig(float srcMute, float newMute, boolean mix);

    public native int clearPlayConfig();

    public native int setSeekFinishListener(SeekFinishInterface info);

    private native int seekto2(float time, boolean low);

    private native int isStopPreview();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mWindowHide = 0;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mWindowHide = 0;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Re-register the surface callback when the window becomes visible again after being hidden
        if (visibility == View.VISIBLE && mWindowHide == 1) {
            if (mSurfaceState == SURFACE_DESTROY || mSurfaceState == SURFACE_ERROR) {
                this.getHolder().addCallback(this);
                mSurfaceState = SURFACE_PREPARING;
                mWindowHide = 0;
            }
        }
        // Both GONE and INVISIBLE arm the re-registration.
        if (visibility != View.VISIBLE) {
            mWindowHide = 1;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Unlike the window handler, this re-registers without requiring a prior hide.
        if (visibility == View.VISIBLE && (mSurfaceState == SURFACE_DESTROY || mSurfaceState == SURFACE_ERROR)) {
            this.getHolder().addCallback(this);
            mSurfaceState = SURFACE_PREPARING;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Every size or format change hands the surface to native code again, which sets the state
        // to prepared or error.
        mSurfaceState = SURFACE_PREPARING;
        updateSurface_2();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceState = SURFACE_PREPARING;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The callback is removed here, which is why the visibility handlers add it back once the
        // state is destroyed.
        holder.removeCallback(this);
        if (getPlayState() == PLAY) {
            playPause();
        }
        mSurfaceState = SURFACE_DESTROY;
    }

    public int updateSurface_2() {
        boolean res = false;
        // A stopped player receives the surface through setSurface; a playing or paused one is
        // resumed on the new surface.
        if (this.getPlayState() == STOP) {
            res = this.setSurface(getHolder().getSurface());
        } else {
            res = this.resumeSurface(getHolder().getSurface());
        }
        if (res) {
            mSurfaceState = SURFACE_PREPARED;
        } else {
            mSurfaceState = SURFACE_ERROR;
            Log.e(Tag, "updateSurface error");
        }
        return mSurfaceState;
    }

    /**
     * Starts preview only when native playback is STOP, the surface is prepared and
     * isStopPreview() is not 1; otherwise onAfterPlay(false) is called at once. The native start
     * runs on the handler's thread, and its result goes to onAfterPlay there. With a null handler
     * nothing is posted and info is not called.
     */
    public synchronized void play(final boolean priev, final Handler handler, final AfterInterface info) {
        if (getPlayState() == STOP && mSurfaceState == SURFACE_PREPARED && this.isStopPreview() != 1) {
            if (handler != null) {
                mPrievPending = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean bPlay = prieview(priev);
                        mPrievPending = false;
                        if (info != null) {
                            info.onAfterPlay(bPlay);
                        }
                    }
                });
            }
        } else {
            if (info != null) {
                info.onAfterPlay(false);
            }
            Log.e(Tag, "play:playstate or surfacestate error");
        }
    }

    /**
     * Returns the native seek result (0 means success), or -1 when the preconditions fail, the
     * start fails or an exception interrupts the waits. From STOP it first starts playback, waits
     * for it to run, pauses and waits for the pause, then seeks; otherwise it seeks directly.
     * onAfterSeek runs on the calling thread.
     */
    public int seekto(float time, boolean low, final Handler handler, final AfterInterface info) {
        int result = -1;
        if (!isUpdateFrame() && mSurfaceState == SURFACE_PREPARED && this.isStopPreview() < 1) {
            if (getPlayState() == STOP) {
                // Start playback, wait until it is running, then pause before seeking
                play(true, handler, info);
                try {
                    // Polls every 4 ms on the calling thread until the posted prieview reports it
                    // is running; a play state of STOP ends the wait once no posted prieview is pending.
                    while (inPriv() == 0) {
                        Thread.sleep(4);
                        // If seekto runs on the handler's own thread, the posted start cannot run
                        // until this method returns, so the loop stops waiting for it once the
                        // state is STOP.
                        if (getPlayState() == STOP && (!mPrievPending || handler.getLooper() == Looper.myLooper())) break;
                    }
                    if (getPlayState() != STOP) {
                        this.playPause();
                        // Has no timeout: this waits for as long as the native side has not
                        // reported the pause.
                        while ((this.inPause()) == 0) {
                            Thread.sleep(4);
                        }
                        result = this.seekto2(time, low);
                        if (info != null) {
                            info.onAfterSeek(result == 0 ? true : false);
                        }
                    } else {
                        if (info != null) {
                            info.onAfterSeek(false);
                        }
                        Log.e(Tag, "seekto:start play error");
                    }
                } catch (Exception e) {
                    // An interrupted sleep lands here without calling onAfterSeek, and the result
                    // stays -1.
                    e.printStackTrace();
                }
            } else {
                result = this.seekto2(time, low);
                if (info != null) {
                    info.onAfterSeek(result == 0 ? true : false);
                }
            }
        } else {
            if (info != null) {
                info.onAfterSeek(false);
            }
            Log.e(Tag, "seekto:updateSurface error");
        }
        return result;
    }


    public interface PreviewVideoInterface {
        public int onComplete(int res);

        public int onUpdate(int res, float time);
    }

    public interface SeekToUpdateInterface {
        public int onSeekToUpdate(float width, float time);
    }

    public interface SeekFinishInterface {
        public int onSeekFinish(int res);
    }

    public interface AudioCheckInterface {
        public int onAudioCheckUpdate(float width, float time);
    }

    /**
     * Callbacks from play and seekto, where the boolean is true on success. seekto can also
     * trigger onAfterPlay through its internal play call.
     */
    public interface AfterInterface {
        public int onAfterPlay(boolean bRes);

        public int onAfterSeek(boolean bRes);
    }
}
