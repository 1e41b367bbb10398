/*
 * Multi-purpose holder whose two fields mean different things depending on the constructor. It can
 * act as a service host bound to a job-service context, as a failure listener pairing another host
 * with a runnable, as a typed setting pairing a flag with a value, or as a holder of parsed XML
 * configuration values. onStartCommand releases any held wake lock, logs the call, and for
 * dispatch actions wraps a DeferredCallback and hands it to dispatch, which submits it on the
 * runtime executor. The set*Config methods write recognized names into a ConfigValues and warn on
 * unknown names.
 */
package analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

import flags.BoolFlag;
import flags.Flag;
import flags.IntFlag;
import flags.LongFlag;
import flags.StringFlag;
import power.WakeLockWrapper;
import runtime.AnalyticsRuntime;

final public class ServiceHost<T extends Context & JobServiceHost> implements FailureListener{
    /**
     * Holds a Context for the service forms, the Flag for settings, or a ConfigValues for the
     * TransitionViewModel form.
     */
    public final T context;
    /**
     * Holds the owner, a binding, the application context, a {host, runnable} pair or the setting
     * value, depending on the constructor; each method casts it to what it expects.
     */
    public final Object target;
    public static Boolean serviceEnabled;

    public ServiceHost(TransitionViewModel owner) {
        this.target=owner;
        // Under erasure the cast to T is unchecked, so the ConfigValues is stored without error;
        // only the set*Config methods read it back as ConfigValues.
        this.context =(T)(Object)new ConfigValues();
    }

    public ServiceHost(Context ctx,int other){
        // Any value other than 1 keeps the given context; 1 swaps in the application context and
        // also stores it as target.
        if(other!=1){
            this.context=(T)ctx;
            this.target=new FragmentEditorTransitionBinding();
        }else {
            Context applicationContext = ctx.getApplicationContext();
            Preconditions.checkNotNull(applicationContext, "Application context can't be null");
            this.context=(T) applicationContext;
            this.target=applicationContext;
        }
    }

    public ServiceHost(ServiceHost host, Runnable runnable) {
        this.context=(T)host.context;
        // onFailure unpacks this pair and posts the runnable to the Handler held in the first
        // host's target.
        this.target=new Object[]{host, runnable};
    }

    public ServiceHost(Flag flag, Object value) {
        this.context=(T)(Object)flag;
        this.target=value;
    }


    public static ServiceHost createIntSetting(String name, int value, int defaultValue) {
        return new ServiceHost(new IntFlag(name, defaultValue), value);
    }
    public static ServiceHost createLongSetting(String name, long value, long defaultValue) {
        return new ServiceHost(new LongFlag(name, defaultValue), value);
    }
    public static ServiceHost createStringSetting(String name, String value, String defaultValue) {
        return new ServiceHost(new StringFlag(name, defaultValue), value);
    }
    public static ServiceHost createBoolSetting(String name, boolean value, boolean defaultValue) {
        return new ServiceHost(new BoolFlag(name, defaultValue), value);
    }
    public static boolean isServiceEnabled(Context context) {
        Objects.requireNonNull(context, "null reference");

        // Cached after the first lookup for the rest of the process.
        if (ServiceHost.serviceEnabled != null) {
            return ServiceHost.serviceEnabled.booleanValue();
        }

        boolean flag = false;

        ComponentName component = new ComponentName(context, "com.google.android.gms.analytics.AnalyticsService");
        try {
            PackageManager pm = context.getPackageManager();
            ServiceInfo serviceInfo = pm.getServiceInfo(component, 0);
            // A service that is absent or disabled in the manifest counts as not enabled;
            // NameNotFoundException leaves flag false.
            if (serviceInfo != null && serviceInfo.enabled) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        ServiceHost.serviceEnabled=flag;
        return flag;
    }

    /**
     * Releases a held wake lock and queues a dispatch for a dispatch action.
     */
    public int onStartCommand(Intent intent, int startId){
        try {
            // Wake lock access is synchronized on the shared lock; a SecurityException from
            // releasing is swallowed, so the start request is still handled.
            synchronized(ReceiverState.lock) {
                WakeLockWrapper wakeLock = ReceiverState.wakeLock;
                if(wakeLock != null && wakeLock.wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        } catch(SecurityException ignored) {
        }

        AnalyticsLogger logger = TransitionViewModel.getInstance(context).getLogger();
        if(intent == null) {
            logger.logWarning("AnalyticsService started with null intent");
            // 2 is Service.START_NOT_STICKY, so the system does not recreate the service with a
            // null intent after killing it.
            return 2;
        } else {
            String action = intent.getAction();
            logger.logAtLevel(2, "Local AnalyticsService called. startId, action", startId, action, null);
            if("com.google.android.gms.analytics.ANALYTICS_DISPATCH".equals(action)) {
                // The start id travels with the callback, so processDispatch receives it when the
                // callback runs.
                this.dispatch(new DeferredCallback(this, startId, logger));
            }

            return 2;
        }
    }

    @Override
    public void onFailure(Throwable error) {
        Object[] parts = (Object[]) this.target;
        ((Handler)((ServiceHost)parts[0]).target).post((Runnable)parts[1]);
    }

    public void setBoolConfig(String name, boolean default1) {
        if("ga_dryRun".equals(name)) {
            ConfigValues config = (ConfigValues)(Object)context;
            // Stored as 1 or 0 rather than as a boolean.
            config.dryRun = (default1 ? 1 : 0);
            return;
        }
        AnalyticsLogger logger = ((TransitionViewModel)target).getLogger();
        logger.logWarningValue("Bool xml configuration name not recognized", name);
    }

    public void dispatch(Runnable runnable) {
        DeferredInitTask task = TransitionViewModel.getInstance(context).getInitTask();
        ServiceHost wrapper = new ServiceHost(this, runnable);
        // Throws IllegalStateException if the init task has not been initialized.
        task.ensureInitialized();
        AnalyticsRuntime provider = task.getRuntime();
        // The job pairs the init task with the wrapper and is handed to the runtime's executor
        // instead of being run on the caller.
        com.android.billingclient.api.s_2 job = new com.android.billingclient.api.s_2(task, wrapper);
        Objects.requireNonNull(provider);
        provider.executor.submit(job);
    }

    public void setIntConfig(String name, int default1) {
        if("ga_dispatchPeriod".equals(name)) {
            ConfigValues config = (ConfigValues)(Object)context;
            config.dispatchPeriod = default1;
            return;
        }
        AnalyticsLogger logger = ((TransitionViewModel)target).getLogger();
        logger.logWarningValue("Int xml configuration name not recognized", name);
    }

    public void setStringConfig(String name, String default1) {
    // Names are matched exactly and case-sensitively; any other name falls through to the warning.
    if("ga_appName".equals(name)){
        ConfigValues config = (ConfigValues)(Object) this.context;
        config.appName = default1;
        return;
    }
    if("ga_appVersion".equals(name)){
        ConfigValues config = (ConfigValues)(Object)this.context;
        config.appVersion = default1;
        return;
    }
    if("ga_logLevel".equals(name)){
        ConfigValues config = (ConfigValues)(Object)this.context;
        config.logLevel = default1;
        return;
    }

    AnalyticsLogger logger=((TransitionViewModel)this.target).getLogger();
    logger.logWarningValue("String xml configuration name not recognized", name);
    }
}
