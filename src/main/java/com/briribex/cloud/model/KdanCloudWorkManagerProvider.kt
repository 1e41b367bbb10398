package com.briribex.cloud.model

import androidx.work.Configuration

/**
 * Implementers supply WorkManager's configuration; createWorkManagerConfiguration builds a shared
 * default.
 */
interface KdanCloudWorkManagerProvider : Configuration.Provider {
    override val workManagerConfiguration: Configuration
}
