/*
 * Writes one fixed watermark version string into preferences, overwriting whatever version was
 * stored before.
 */
package com.briribex.android.velderex.model.pref

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Update watermark version.
 */
internal suspend fun MutablePreferences.updateWatermark() {
    this[WovPrefRepository.PrefKeys.watermarkVersionKey] = "1.3.1"
}
