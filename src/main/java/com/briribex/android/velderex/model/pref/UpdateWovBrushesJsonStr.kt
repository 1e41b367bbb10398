/*
 * Stores the given brush-style JSON string in preferences as-is, with no parsing or checks.
 */
package com.briribex.android.velderex.model.pref

import androidx.datastore.preferences.core.MutablePreferences

/**
 * 更新最新的筆刷樣式
 */
internal suspend fun MutablePreferences.updateWovBrushesJsonStr(json: String) {
    this[WovPrefRepository.PrefKeys.wovBrushesKey] = json
}
