/*
 * Runnable whose action depends on the constructor used. Kind 0 runs a dispatch on the backend
 * held by an init task, and kind 1 asks a refresh request's target to refresh. Kind 2 stores a new
 * default data-collection flag and then applies it. For kind 2, the current and default states are
 * read before the write, so that the two diagnostic logs can compare the new values with the old
 * ones before applyState runs.
 */
package analytics;

import app.util.DataCollectionSettings;
import app.util.RefreshRequest;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Read only by kind 2, as the new default data-collection value.
     */
    public final boolean enabled;

    public DispatchTask(DeferredInitTask callback, boolean enabled) {
        kind=0;
        target=callback;
        this.enabled=enabled;
    }

    public DispatchTask(RefreshRequest service,boolean enabled) {
        kind=1;
        target=service;
        this.enabled=enabled;
    }

    public DispatchTask(DataCollectionSettings sink,boolean enabled) {
        kind=2;
        target=sink;
        this.enabled=enabled;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0:
                ((AnalyticsBackend)((DeferredInitTask)target).delegate).runDispatch();
                break;
            case 1:
                ((RefreshRequest)target).target.refresh();
                break;
            default:
                // Snapshots taken before the write below, used afterwards to tell whether anything
                // changed.
                boolean e=((DataCollectionSettings)target).state.isDataCollectionEnabled();
                boolean b=((DataCollectionSettings)target).state.isDefaultDataCollectionEnabled();
                ((DataCollectionSettings)target).state.defaultDataCollection=enabled;
                // Example: the default was true and enabled is true, so the debug log reports that
                // the value was already set.
                if(b == enabled) {
                    ((DataCollectionSettings)target).state.getLogs().debug.logValue("Default data collection state already set to", enabled);
                }

                if(((DataCollectionSettings)target).state.isDataCollectionEnabled() == e || ((DataCollectionSettings)target).state.isDataCollectionEnabled() != ((DataCollectionSettings)target).state.isDefaultDataCollectionEnabled()) {
                    ((DataCollectionSettings)target).state.getLogs().warn.logValues("Default data collection is different than actual status", enabled, e);
                }

                ((DataCollectionSettings)target).applyState();
        }
    }
}
