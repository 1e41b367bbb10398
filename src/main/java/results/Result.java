/*
 * Contract for results that report their outcome as a Status.
 */
package results;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
