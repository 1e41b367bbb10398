/*
 * Abstract holder on which callers register a callback that receives a Status.
 */
package results;

import com.google.android.gms.common.api.Status;

public abstract class ResultHolder<R extends Result> {

    public interface StatusCallback {
        void onStatus(Status status);
    }
    public abstract void setStatusCallback(StatusCallback cb);
}
