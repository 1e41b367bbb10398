/*
 * Stores the given text-style JSON string in preferences as-is, replacing any earlier value.
 */
package com.briribex.android.velderex.model.pref

import androidx.datastore.preferences.core.MutablePreferences

/**
 * 更新最新的文字樣式
 */
internal suspend fun MutablePreferences.updateTextStylesJsonStr(json: String) {
    this[WovPrefRepository.PrefKeys.textArtsKey] = json
}
