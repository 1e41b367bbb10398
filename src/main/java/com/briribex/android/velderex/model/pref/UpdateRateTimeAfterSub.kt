/*
 * Stamps the post-subscription rate-prompt time in preferences with the current wall-clock
 * milliseconds.
 */
package com.briribex.android.velderex.model.pref

import androidx.datastore.preferences.core.MutablePreferences

/**
 * 以目前時間更新訂閱後的評價提示時間。
 */
internal suspend fun MutablePreferences.updateRateTimeAfterSub() {
    this[WovPrefRepository.PrefKeys.ratePromoAfterSubTimeKey] = System.currentTimeMillis()
}
