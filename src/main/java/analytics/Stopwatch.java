/*
 * Measures time since the last start call using the elapsed-realtime clock, which keeps counting
 * through deep sleep and ignores wall-clock changes.
 */
package analytics;

import android.os.SystemClock;

import java.util.Objects;

import time.Clock;
import time.DefaultClock;

final public class Stopwatch {
    public final Clock clock;
    public long lastTimeMillis;
    public Stopwatch(Clock clock,int other) {
        if(other==1) {
            Objects.requireNonNull(clock, "null reference");
            this.clock=clock;
        }else {
            Objects.requireNonNull(clock, "null reference");
            this.clock=clock;
        }
    }

    public void start() {
        ((DefaultClock)clock).getClass();
        this.lastTimeMillis=SystemClock.elapsedRealtime();
    }

    public boolean elapsedSince(long millis) {
        // Before any start call, every interval counts as elapsed. Example: started at 10000 and
        // now 15001, with millis 5000, gives true.
        if(this.lastTimeMillis == 0L) {
            return true;
        }
        ((DefaultClock)clock).getClass();
        return SystemClock.elapsedRealtime() - this.lastTimeMillis > millis;
    }
}
