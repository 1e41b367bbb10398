/*
 * Process-wide receiver state: a cached flag telling whether the analytics receiver component is
 * enabled, plus a shared wake lock and the object that guards it.
 */
package analytics;

import android.content.Context;

import java.util.Objects;

import power.WakeLockWrapper;

public final class ReceiverState {
    public static Boolean receiverEnabled;
    public static WakeLockWrapper wakeLock;
    public static Object lock=new Object();

    public static boolean isReceiverEnabled(Context context) {
        Objects.requireNonNull(context, "null reference");

        // Cached after the first check, so later changes to the component's enabled state are not
        // seen in this process.
        if (ReceiverState.receiverEnabled != null) {
            return ReceiverState.receiverEnabled.booleanValue();
        }

        boolean enabled = ComponentChecker.isComponentEnabled(context, "com.google.android.gms.analytics.AnalyticsReceiver", false);
        ReceiverState.receiverEnabled=enabled;
        return enabled;
    }
}
