/*
 * Maps each third-party sign-in option to a provider key string and a string resource id for its
 * display name; both are public fields set once by the constructor.
 */
package com.briribex.cloud.model;

import com.briribex.android.velderex.R;

public enum ThirdPty {
    Google("google_oauth2", R.string.google),
    Facebook("facebook", R.string.facebook),
    Apple("apple", R.string.kdan_cloud_module_apple),
    Microsoft("microsoft_graph", R.string.kdan_cloud_module_microsoft),
    Twitter("twitter", R.string.kdan_cloud_module_twitter);

    public Integer appNameRes;

    public String provider;

    ThirdPty(String provider, Integer appNameRes) {
        this.provider = provider;
        this.appNameRes = appNameRes;
    }

}
