/*
 * Contract a context must meet to host analytics jobs: report a finished job, and process a
 * dispatch by request id.
 */
package analytics;

import android.app.job.JobParameters;

public interface JobServiceHost {
    void onJobFinished(JobParameters jobParameters,boolean reschedule);
    boolean processDispatch(int requestId);
}
