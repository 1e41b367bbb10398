/*
 * Keeps one randomly chosen sample of the strings passed to recordEvent, together with a count of
 * how many strings were offered. Both are stored in shared preferences under keys built from the
 * prefix. When no start time is stored, the first call stamps one and clears the old count and
 * value. Later calls use size-one reservoir sampling, so every string offered since the start has
 * an equal chance of being the stored value.
 */
package analytics;

import android.content.SharedPreferences;

import com.google.android.gms.common.internal.Preconditions;

import java.util.UUID;

import common.Marker;
import time.DefaultClock;

final public class EventRecorder {
    public final String  prefix;
    public final PreferenceStore store;

    public EventRecorder(PreferenceStore store, String prefix, long n, Marker marker) {
        this.store=store;
        Preconditions.f(prefix);
        Preconditions.a(n > 0L);
        this.prefix=prefix;
    }

    public final void recordEvent(String value) {
        long startTime=store.preferences.getLong(String.valueOf(this.prefix).concat(":start"), 0L);
        // Zero means no sampling window exists yet, so one is opened and any stale count and value
        // are wiped before sampling.
        if(startTime == 0L) {
            DefaultClock clock = (DefaultClock) this.store.getClock();
            clock.getClass();
            startTime=System.currentTimeMillis();
            SharedPreferences.Editor editor = this.store.preferences.edit();
            editor.remove(this.countKey());
            editor.remove(this.valueKey());
            editor.putLong(String.valueOf(this.prefix).concat(":start"), startTime);
            // commit writes synchronously, so the reset is stored before the sampling below reads
            // the count.
            editor.commit();
        }

        if(value == null) {
            value = "";
        }

        // Locking on this stops concurrent callers from reading the same count and both writing,
        // which would lose an increment.
        synchronized(this) {
            long count=this.store.preferences.getLong(this.countKey(), 0L);
            if(count <= 0L) {
                SharedPreferences.Editor editor = this.store.preferences.edit();
                editor.putString(this.valueKey(), value);
                editor.putLong(this.countKey(), 1L);
                editor.apply();
                return;
            }

            // Keeps the new value with a probability of 1 / (count + 1).
            long random=UUID.randomUUID().getLeastSignificantBits() & 9223372036854775807L;
            long newCount=count + 1L;
            boolean select=random < Long.MAX_VALUE / newCount;
            SharedPreferences.Editor editor = this.store.preferences.edit();
            if(select) {
                editor.putString(this.valueKey(), value);
            }

            editor.putLong(this.countKey(), newCount);
            editor.apply();
        }
    }

    public final String countKey() {
        return String.valueOf(this.prefix).concat(":count");
    }

    public final String valueKey() {
        return String.valueOf(this.prefix).concat(":value");
    }
}
