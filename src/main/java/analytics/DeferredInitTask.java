/*
 * Initialization task whose job depends on the constructor used. With a scheduler, it initializes
 * an analytics backend. Otherwise, it fills an AppInfo with the app's name, version, package id
 * and installer id. Package details are read from the package manager once per runtime, cached on
 * the runtime under double-checked locking, and then copied field by field onto this task's own
 * AppInfo. Name and version from the tracker configuration are applied last, so they override the
 * package-derived values.
 */
package analytics;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

import runtime.AnalyticsRuntime;
import time.DefaultClock;

public final class DeferredInitTask extends InitializableBase {
    /**
     * 0 means delegate is an AnalyticsBackend and 1 means it is an AppInfo; onInitialize casts
     * delegate by this value, while updateTimestamp always casts to AnalyticsBackend and so needs
     * kind 0.
     */
    public final int kind;
    public final Object delegate;

    public DeferredInitTask(TransitionViewModel owner) {
        super(owner);
        kind=1;
        delegate=new AppInfo();
    }

    public DeferredInitTask(TransitionViewModel owner,ServiceHost  scheduler) {
        super(owner);
        kind=0;
        delegate=new AnalyticsBackend(owner,scheduler);
    }

    @Override
    public final void onInitialize() {
        switch(kind) {
            case 0:
                ((AnalyticsBackend)delegate).initialize();
                break;
            default:
                AnalyticsRuntime provider = getRuntime();
                // Package details are looked up once and cached on the runtime.
                if (provider.appInfo == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each building and publishing an AppInfo.
                    synchronized (provider) {
                        if (provider.appInfo == null) {
                            AppInfo info = new AppInfo();
                            PackageManager packageManager = provider.context.getPackageManager();
                            String packageName = provider.context.getPackageName();
                            info.appId = packageName;
                            info.installerId = packageManager.getInstallerPackageName(packageName);
                            String str = null;
                            try {
                                PackageInfo packageInfo = packageManager.getPackageInfo(provider.context.getPackageName(), 0);
                                if (packageInfo != null) {
                                    CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                                    if (!TextUtils.isEmpty(applicationLabel)) {
                                        // From here packageName holds the display label; it stays
                                        // the package id when the label is empty or the lookup
                                        // throws, so appName is never left null.
                                        packageName = applicationLabel.toString();
                                    }
                                    str = packageInfo.versionName;
                                }
                            } catch (PackageManager.NameNotFoundException unused) {
                                String valueOf = String.valueOf(packageName);
                                Log.e("GAv4", valueOf.length() != 0 ? "Error retrieving package info: appName set to ".concat(valueOf) : new String("Error retrieving package info: appName set to "));
                            }
                            info.appName = packageName;
                            info.appVersion = str;
                            provider.appInfo = info;
                        }
                    }
                }
                AppInfo cached = provider.appInfo;
                AppInfo target = (AppInfo) delegate;
                // Each field is copied only when non-empty, so an empty cached value never
                // overwrites what the target already holds.
                if (!TextUtils.isEmpty(cached.appName)) {
                    target.appName = cached.appName;
                }
                if (!TextUtils.isEmpty(cached.appVersion)) {
                    target.appVersion = cached.appVersion;
                }
                if (!TextUtils.isEmpty(cached.appId)) {
                    target.appId = cached.appId;
                }
                if (!TextUtils.isEmpty(cached.installerId)) {
                    target.installerId = cached.installerId;
                }
                TrackerConfig config = getTrackerConfig();
                // Throws IllegalStateException if the configuration has not been initialized yet.
                config.ensureInitialized();
                String appName = config.appName;
                // A null config value means it was not configured, and the package-derived value
                // is kept; otherwise the configured value wins.
                if (appName != null) {
                    ((AppInfo) delegate).appName = appName;
                }
                config.ensureInitialized();
                String appVersion = config.appVersion;
                if (appVersion != null) {
                    ((AppInfo) delegate).appVersion = appVersion;
                }
        }
    }

    public void updateTimestamp() {
        AnalyticsRuntime.checkWorkerThread();
        AnalyticsBackend backend=((AnalyticsBackend)delegate);
        Objects.requireNonNull(backend);
        AnalyticsRuntime.checkWorkerThread();
        DefaultClock clock=(DefaultClock)backend.getClock();
        clock.getClass();
        backend.lastUpdateMillis=System.currentTimeMillis();
    }
}
