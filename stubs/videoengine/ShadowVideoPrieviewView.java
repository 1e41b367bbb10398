package videoengine;

import android.view.Surface;

import com.briribex.videosdk.edit.view.VideoPrieviewView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the native preview player behind VideoPrieviewView (part of libVideoSdk, not
 * rebuilt): a Robolectric shadow that keeps the play state (STOP, PLAY, PAUSE) and whether a
 * surface was handed over. It draws nothing, so any surface, even none, is accepted.
 */
@Implements(VideoPrieviewView.class)
public class ShadowVideoPrieviewView extends ShadowSurfaceView {
    // set from the player thread that runs prieview, read from the UI thread
    private volatile int playState = VideoPrieviewView.STOP;
    private volatile boolean surfaceSet;

    @Implementation
    protected boolean setSurface(Surface surface) {
        surfaceSet = true;
        return true;
    }

    @Implementation
    protected boolean resumeSurface(Surface surface) {
        surfaceSet = true;
        return true;
    }

    /** Starts playing; refused until a surface was set. */
    @Implementation
    protected boolean prieview(boolean circle) {
        if (!surfaceSet) {
            return false;
        }
        playState = VideoPrieviewView.PLAY;
        return true;
    }

    @Implementation
    protected void playPause() {
        if (playState == VideoPrieviewView.PLAY) {
            playState = VideoPrieviewView.PAUSE;
        } else if (playState == VideoPrieviewView.PAUSE) {
            playState = VideoPrieviewView.PLAY;
        }
    }

    @Implementation
    protected void stopPreview() {
        playState = VideoPrieviewView.STOP;
    }

    @Implementation
    protected int getPlayState() {
        return playState;
    }

    /** 1 once playback has started (playing or paused). */
    @Implementation
    protected int inPriv() {
        return playState == VideoPrieviewView.STOP ? 0 : 1;
    }

    @Implementation
    protected int inPause() {
        return playState == VideoPrieviewView.PAUSE ? 1 : 0;
    }
}
