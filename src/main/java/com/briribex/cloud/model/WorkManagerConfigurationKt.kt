/*
 * Builds a WorkManager configuration whose only non-default setting is an INFO minimum logging
 * level.
 */
package com.briribex.cloud.model

import android.util.Log
import androidx.work.Configuration

fun KdanCloudWorkManagerProvider.createWorkManagerConfiguration(): Configuration {
    val builder = Configuration.Builder()
    builder.setMinimumLoggingLevel(Log.INFO)
    return builder.build()
}
