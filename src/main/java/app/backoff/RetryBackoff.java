/*
 * Tracks consecutive failed responses and the earliest time another attempt may run. onResponse
 * resets the count on 2xx, 401 or 404; on any other status it increments the count and sets
 * nextAllowedMillis from the clock. isAvailable ignores that deadline while the count is zero.
 */
package app.backoff;

import java.util.concurrent.TimeUnit;

import util.Clock;

public class RetryBackoff {

  public static final long LONG_DELAY = TimeUnit.HOURS.toMillis(24);
  public static final long MAX_BACKOFF = TimeUnit.MINUTES.toMillis(30);

  public final Clock clock = Clock.getInstance();

  public int  failureCount;
  public long nextAllowedMillis;

  public RetryBackoff() { }

  public synchronized boolean isAvailable() {
    return failureCount == 0 || clock.currentTimeMillis() > nextAllowedMillis;
  }

  public synchronized void onResponse(int status) {
    boolean is2xx = status >= 200 && status < 300;
    boolean is4xx = status == 401 || status == 404;

    if (is2xx || is4xx) {
      synchronized (this) {
        failureCount = 0;
      }
    } else {
      failureCount += 1;

      long backoffMillis;

      synchronized (this) {
        boolean isTransient = status == 429 || (status >= 500 && status < 600);

        // Other failures wait a full day; transient ones back off exponentially with jitter.
        if (!isTransient) {
          backoffMillis = LONG_DELAY;
        } else {
          // The power of two is in milliseconds before jitter: at failureCount 3 the delay is 8
          // plus 0 to 999 ms, capped at MAX_BACKOFF.
          backoffMillis = (long) Math.min(Math.pow(2, failureCount) + (long) (Math.random() * 1000), MAX_BACKOFF);
        }
      }

      nextAllowedMillis = clock.currentTimeMillis() + backoffMillis;
    }
  }
}
