/*
 * Pending result that, for any failure status, hands back the value it was constructed with
 * instead of building a failed result.
 */
package results;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ConstantResult<R extends Result> extends BasePendingResult<R> {
    public final R value;

    public ConstantResult(GoogleApiClient client, R value) {
        super(client);
        this.value = value;
    }

    @Override
    public final R createFailedResult(Status status) {
        return value;
    }
}
