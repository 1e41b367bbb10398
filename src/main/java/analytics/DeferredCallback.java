/*
 * Runnable that performs one of two deferred actions, picked by the constructor and recorded in
 * kind. Kind 0 asks the scheduler's context to process the dispatch for the request id, and writes
 * a verbose log line when that returns true. Any other kind passes the id and the string to the
 * callback object, and logs a LocalTestingException instead of throwing it.
 */
package analytics;

import android.content.Context;

import com.google.android.play.core.assetpacks.q0_2;
import com.google.android.play.core.common.LocalTestingException;

import java.util.Objects;

public final class DeferredCallback implements Runnable {
    public final Object target;
    public final Object payload;
    public final int requestId;
    public final int kind;


    public DeferredCallback(ServiceHost scheduler,int i,AnalyticsLogger logger) {
        kind=0;
        this.target=scheduler;
        this.requestId=i;
        this.payload=logger;
    }

    public DeferredCallback(q0_2 callback,int i,String s) {
        kind=1;
        this.target=callback;
        this.requestId=i;
        this.payload=s;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0:
                ServiceHost onJobFinished = (ServiceHost)this.target;
                int jobId = this.requestId;
                AnalyticsLogger logger = (AnalyticsLogger)this.payload;
                // The context is cast to JobServiceHost, so a scheduler whose context does not
                // implement it throws ClassCastException here.
                if(((JobServiceHost)(Context)onJobFinished.context).processDispatch(jobId)) {
                    logger.logVerbose("Local AnalyticsService processed last dispatch request");
                }
                break;
            default:
                q0_2 callback=(q0_2)this.target;
                int i=this.requestId;
                String s=(String)this.payload;
                Objects.requireNonNull(callback);
                try {
                    callback.j(i,s,4);
                } catch (LocalTestingException e) {
                    q0_2.g.d(5,"notifyModuleCompleted failed",new Object[]{e});
                }
        }
    }
}
