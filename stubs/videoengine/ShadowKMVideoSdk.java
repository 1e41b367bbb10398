package videoengine;

import android.content.Context;

import com.briribex.videosdk.init.KMVideoSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native licence verifier behind KMVideoSdk (part of libVideoSdk, not rebuilt):
 * a Robolectric shadow that refuses every licence and every module.
 */
@Implements(KMVideoSdk.class)
public class ShadowKMVideoSdk {

    @Implementation
    protected static boolean nativeInit(Context applicationContext, String licence, String licenceMsg) {
        return false;
    }

    @Implementation
    protected static boolean nativeInitPermission(String modules) {
        return false;
    }
}
