package com.briribex.android.velderex.model.pref

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import preferences.WovPreferences
import java.io.IOException

class WovPrefRepository {

    /**
     * DataStore 中保存的設定值
     */
    val preferences = dataStore.data
        .catch { exception ->
            // 讀取失敗時改用空的設定，其他錯誤照常拋出
            if (exception is IOException) {
                // On a read IOException, empty preferences are emitted so every flow built on this
                // one falls back to its default value; any other error still reaches the
                // collector.
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }

    /**
     * A missing key reads as true, so the tutorial counts as unseen until setIsFirstOpenToFalse
     * stores false.
     */
    var tutorialAppFlow = preferences
        .map { prefs ->
            prefs[PrefKeys.tutorialAppKey] ?: true
        }

    suspend fun setIsFirstOpenToFalse(){
        dataStore.edit { prefs ->
            prefs[PrefKeys.tutorialAppKey] = false
        }
    }

    /**
     * Reads dataStore.data directly, so an IOException is not replaced with the defaults here.
     */
    val allowTrackingFlow = dataStore.data
        .map { prefs ->
            prefs[PrefKeys.allowTrackingKey] ?: true
        }

    val tutorialGiphyFlow = dataStore.data
        .map { prefs ->
            prefs[PrefKeys.tutorialGiphyKey] ?: true
        }

    suspend fun setIsFirstGiphyToFalse(){
        dataStore.edit { prefs ->
            prefs[PrefKeys.tutorialGiphyKey] = false
        }
    }

    suspend fun setIsFirstProjectToFalse(){
        dataStore.edit {prefs->
            prefs[PrefKeys.tutorialProjectKey] =false
        }
    }

    suspend fun switchAllowTracking(){
        dataStore.edit {prefs->
            prefs[PrefKeys.allowTrackingKey] = !allowTracking.value
        }
    }

    val ratePromoProject = dataStore.data.map { prefs->
        prefs[PrefKeys.ratePromoProjectTimeKey]?:0
    }

    // 記錄這次彈窗時間
    suspend fun updateRateTimeAfter3Prj(){
        // Stores epoch milliseconds, so ratePromoProject stays 0 until this first runs.
        dataStore.edit {prefs->
            prefs[PrefKeys.ratePromoProjectTimeKey] = System.currentTimeMillis()
        }
    }

    // 記錄匯出影片後的時間
    suspend fun updateRateTimeAfterExportVideo(){
        dataStore.edit {prefs->
            prefs[PrefKeys.ratePromoExportTimeKey] = System.currentTimeMillis()
        }
    }

    // 取得匯出次數
    val exportVideoRecordFlow = dataStore.data.map { prefs->
        prefs[PrefKeys.exportVideoRecordKey]?:0
    }

    // 匯出次數+1
    suspend fun addExportVideoCount(){
        dataStore.edit {prefs->
            // 把目前的匯出次數+1 後存回
            prefs[PrefKeys.exportVideoRecordKey] = exportVideoRecord.value+1
        }
    }

    /**
     * Forwards each exportVideoCount from wovPreferences and keeps collecting until that flow
     * ends.
     */
    val exportVideoCount = object : Flow<Int>{
        override suspend fun collect(collector: FlowCollector<Int>) {
            wovPreferences.collect(object : FlowCollector<WovPreferences>{
                override suspend fun emit(value: WovPreferences) {
                    collector.emit(value.exportVideoCount)
                }
            })
        }
    }

}
