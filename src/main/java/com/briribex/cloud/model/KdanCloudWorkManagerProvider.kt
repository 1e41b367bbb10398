package com.briribex.cloud.model

import androidx.work.Configuration

/**
 * Implementers supply WorkManager's configuration (getWorkManagerConfiguration);
 * DefaultHelper.createWorkManagerConfiguration builds a shared default.
 */
interface KdanCloudWorkManagerProvider : Configuration.Provider {

    object DefaultHelper {
        fun createWorkManagerConfiguration(provider: KdanCloudWorkManagerProvider): Configuration =
            provider.createWorkManagerConfiguration()
    }
}
