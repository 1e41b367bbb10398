/*
 * Handles an uncaught exception from a job thread by logging it through the owner's monitor
 * component; when no monitor is set, the exception is dropped without a log.
 */
package analytics;

import component.BaseComponent;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    public final TransitionViewModel owner;

    public UncaughtHandler(TransitionViewModel viewModel) {
        this.owner=viewModel;
    }

    @Override
    public final void uncaughtException(Thread thread,Throwable e) {
        BaseComponent monitor=this.owner.monitor;
        if(monitor!=null) {
            monitor.logErrorValue("Job execution failed",e);
        }
    }
}
