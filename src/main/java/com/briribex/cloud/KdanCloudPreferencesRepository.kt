/*
 * Exposes the stored login record as a StateFlow, with the entries parsed to Long and sorted
 * newest-first by value. Both flows start on their first collector and show empty defaults until
 * DataStore is read.
 */
package com.briribex.cloud

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import java.io.IOException
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.cloud2.KdanCloudPreferences

class KdanCloudPreferencesRepository(private val dataStore: DataStore<Preferences>) {
    private object Key {
        val LOGIN_RECORD = stringSetPreferencesKey("login_record")
    }

    val kdanCloudPreferences = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                // An unreadable file yields an empty login record instead of ending the flow.
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }.map { preferences ->
            val users = preferences[Key.LOGIN_RECORD] ?: Collections.emptySet()
            // Entries that are not numbers are dropped, so {"7", "x", "12"} becomes [12, 7].
            KdanCloudPreferences(loginRecord = users.mapNotNull(String::toLongOrNull).sortedDescending())
        }.stateIn(scope = CoroutineScope(Dispatchers.IO), SharingStarted.Lazily, initialValue = KdanCloudPreferences())

    val loginRecords = kdanCloudPreferences.map { it.loginRecord }
        .stateIn(scope = CoroutineScope(Dispatchers.IO), SharingStarted.Lazily, initialValue = listOf())

    /**
     * The list is stored as a set, so duplicates collapse and order is lost: [3, 9, 3] reads back
     * as [9, 3].
     */
    suspend fun setLoginRecord(loginRecord: List<Long>) {
        dataStore.edit { preferences ->
            preferences[Key.LOGIN_RECORD] = loginRecord.map(Long::toString).toSet()
        }
    }
}
