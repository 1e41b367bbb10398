/*
 * Works out whether data collection starts enabled, checking three sources in order. A value saved
 * in the per-app preferences file wins first. Otherwise a boolean in the manifest's application
 * meta-data is used. If neither exists, or the package lookup fails, it starts as true. The result
 * is stored once in dataCollectionEnabled at construction.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

/**
 * Holds the default data collection setting, read from preferences or the app's manifest meta-data.
 */
public class CollectionConfig {

    public final Context context;
    public final SharedPreferences prefs;
    public final Publisher listener;

    public boolean dataCollectionEnabled;

    public CollectionConfig(Context context, String appId, Publisher listener) {
        // On API 24 and later, device-protected storage lets the preferences be read before the
        // user unlocks the device.
        this.context = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ContextCompat.createDeviceProtectedStorageContext(context) : context;
        // The file name includes appId, so each app instance keeps its own setting.
        prefs = this.context.getSharedPreferences("com.google.firebase.common.prefs:" + appId, Context.MODE_PRIVATE);
        this.listener = listener;

        boolean defaultEnabled = true;

        // The stored preference is checked before the manifest, so a saved value overrides the
        // manifest default.
        if (prefs.contains("firebase_data_collection_default_enabled")) {
            defaultEnabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager packageManager = this.context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            this.context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null
                            && applicationInfo.metaData != null
                            && applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {

                        // This is reached only when the key exists; a non-boolean value there
                        // makes Bundle.getBoolean return false.
                        defaultEnabled = applicationInfo.metaData
                                .getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }

        dataCollectionEnabled = defaultEnabled;
    }
}
