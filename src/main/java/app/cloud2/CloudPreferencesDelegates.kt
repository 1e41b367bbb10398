/*
 * Gives every Context one preferences DataStore, which the delegate shares across the process.
 */
package app.cloud2

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.kdanCloudPreferenceDataStore by preferencesDataStore(name = "kdanCloudPreference")
