/*
 * Keeps the app's tutorial flags, tracking switch, rating-prompt timestamps, export count,
 * watermark version and two stored JSON strings in a Preferences DataStore. Reads go through
 * wovPreferencesStateFlow, which turns the raw Preferences into one WovPreferences snapshot with
 * defaults filled in. Most of the per-field StateFlows derive from that snapshot rather than from
 * DataStore, so they only move after it does. Writes go through suspend functions that each run
 * one dataStore.edit transaction. Those writes reach every reader through DataStore's data flow,
 * not through any state held here.
 */
package com.briribex.android.velderex.model.pref

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import preferences.WovPreferences
import java.io.IOException

/**
 * Owns no state beyond the DataStore it is given; every StateFlow below starts collecting eagerly
 * as soon as an instance is constructed.
 */
class WovPrefRepository (private val dataStore: DataStore<Preferences>) {

    /**
     * Key names here are the on-disk identifiers, so renaming a string makes previously saved
     * values unreadable and they fall back to their defaults.
     */
    object PrefKeys {
        val tutorialAppKey = booleanPreferencesKey("KEY_TUTORIAL_APP")//是否第一次進入App，默認為true
        val tutorialProjectKey = booleanPreferencesKey("KEY_TUTORIAL_PROJECT")//是否第一次進入Project，默認為true
        val tutorialGiphyKey = booleanPreferencesKey("KEY_TUTORIAL_GIPHY")//是否第一次Giphy，默認為true
        val allowTrackingKey = booleanPreferencesKey("KEY_ALLOW_TRACKING")//默認為true
        val ratePromoProjectTimeKey = longPreferencesKey("KEY_RATE_PROMO_TIME_3_PRJ")//默認為0
        val ratePromoExportTimeKey = longPreferencesKey("KEY_RATE_PROMO_TIME_EXPORT_VIDEO")//默認為0
        val ratePromoAfterSubTimeKey = longPreferencesKey("KEY_RATE_PROMO_TIME_AFT_SUB")//默認為0
        val watermarkVersionKey = stringPreferencesKey("KEY_WATERMARK_VERSION")
        val exportVideoRecordKey = intPreferencesKey("KEY_EXPORT_VIDEO_RECORD")
        val wovBrushesKey = stringPreferencesKey("KEY_WOV_BRUSHES")
        val textArtsKey = stringPreferencesKey("KEY_TEXT_ARTS")
    }

    /**
     * Before the first DataStore read lands, readers see the initialValue below: tutorials off,
     * tracking on and rating timestamps at Long.MAX_VALUE. After a successful read, missing keys
     * turn into true or 0 instead.
     */
    val wovPreferencesStateFlow = dataStore.data
        .catch {
            // A read error is printed, and empty preferences are emitted so the state falls back
            // to the defaults below. The flow then completes and stops updating.
            it.printStackTrace()
            emit(emptyPreferences())
        }
        .map {
            // Each Preferences emission becomes one snapshot. For example, a store holding only
            // KEY_EXPORT_VIDEO_RECORD = 2 yields all three tutorial flags true, tracking true,
            // timestamps 0L, count 2, both JSON strings null and an empty watermark version.
            WovPreferences(
                isFirstOpen = it.get(PrefKeys.tutorialAppKey) ?: true,
                isFirstProject = it.get(PrefKeys.tutorialProjectKey) ?: true,
                isFirstGiphy = it.get(PrefKeys.tutorialGiphyKey) ?: true,
                allowTracking = it.get(PrefKeys.allowTrackingKey) ?: true,
                rateTimeAft3Prj = it.get(PrefKeys.ratePromoProjectTimeKey) ?: 0L,
                rateTimeAftExportVideo = it.get(PrefKeys.ratePromoExportTimeKey) ?: 0L,
                rateTimeAftSub = it.get(PrefKeys.ratePromoAfterSubTimeKey) ?: 0L,
                exportVideoCount = it.get(PrefKeys.exportVideoRecordKey) ?: 0,
                wovBrushesJsonStr = it.get(PrefKeys.wovBrushesKey),
                textStylesJsonStr = it.get(PrefKeys.textArtsKey),
                watermarkVersion = it.get(PrefKeys.watermarkVersionKey) ?: ""
            )
        }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = WovPreferences(
                isFirstOpen = false,
                isFirstProject = false,
                isFirstGiphy = false,
                allowTracking = true,
                rateTimeAft3Prj = Long.MAX_VALUE,
                rateTimeAftExportVideo = Long.MAX_VALUE,
                rateTimeAftSub = Long.MAX_VALUE,
                exportVideoCount = 0,
                wovBrushesJsonStr = null,
                textStylesJsonStr = null,
                watermarkVersion = "1.3.1"
            ),
        )

    /**
     * Each per-field flow collects the parent StateFlow eagerly in its own IO scope. Its
     * initialValue is only what readers see before that collection delivers the parent's current
     * value.
     */
    val tutorialAppFlow = wovPreferencesStateFlow.map { it.isFirstOpen }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = false,
        )
    val tutorialProjectFlow = wovPreferencesStateFlow.map { it.isFirstProject }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = false,
        )
    val allowTrackingFlow = wovPreferencesStateFlow.map { it.allowTracking }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = false,
        )
    val tutorialGiphyFlow = wovPreferencesStateFlow.map { it.isFirstGiphy }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = true,
        )

    val ratePromoProjectTimeFlow = wovPreferencesStateFlow.map { it.rateTimeAft3Prj }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = Long.MAX_VALUE,
        )
    val ratePromoExportTimeFlow = wovPreferencesStateFlow.map { it.rateTimeAftExportVideo }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = Long.MAX_VALUE,
        )
    val ratePromoAfterSubTimeFlow = wovPreferencesStateFlow.map { it.rateTimeAftSub }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = Long.MAX_VALUE,
        )
    val exportVideoRecordFlow = wovPreferencesStateFlow.map { it.exportVideoCount }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = 0,
        )

    val wovBrushesFlow = wovPreferencesStateFlow.map { it.wovBrushesJsonStr }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    val textArtsFlow = wovPreferencesStateFlow.map { it.textStylesJsonStr }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    val watermarkVersionFlow = wovPreferencesStateFlow.map { it.watermarkVersion }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = "1.3.1",
        )

    /**
     ** 創建一個關閉引導的更新
     */
    suspend fun setIsFirstOpenToFalse() {
        // Unlike the other setters, a failing edit here is printed and swallowed, so callers never
        // see an exception from this call.
        try {
            // The edit rewrites the whole Preferences atomically; the new value reaches
            // wovPreferencesStateFlow and tutorialAppFlow through dataStore.data.
            dataStore.edit {
                it[PrefKeys.tutorialAppKey] = false
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * DataStore 中保存的設定值
     */
    val preferences = dataStore.data
        .catch { exception ->
            // 讀取失敗時改用空的設定，其他錯誤照常拋出
            if (exception is IOException) {
                // Only IOException becomes empty preferences; any other exception still reaches
                // the collector.
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }

    /**
     * The tracking switch as the settings screen reads it.
     */
    val allowTrackFlow: StateFlow<Boolean>
        get() = allowTrackingFlow

    /**
     * Successful exports so far; the home screen asks for a rating once it is above 0.
     */
    val rateExportSuccessNumber: StateFlow<Int>
        get() = exportVideoRecordFlow

    /**
     * Any failure from edit propagates to the caller.
     */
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

    /**
     * The read and write happen inside one edit transaction, so two quick calls flip the value
     * twice instead of racing. For example, an absent key reads as true and is stored as false,
     * and the next call stores true.
     */
    suspend fun switchAllowTracking(){
        dataStore.edit {prefs->
            // Flips the stored value, which is true until first switched.
            prefs[PrefKeys.allowTrackingKey] = !(prefs[PrefKeys.allowTrackingKey] ?: true)
        }
    }

    /**
     * This is a cold flow read straight from dataStore.data, with no StateFlow or error handling
     * in between, so each collector starts its own read and an absent key gives 0.
     */
    val ratePromoProject = dataStore.data.map { prefs->
        prefs[PrefKeys.ratePromoProjectTimeKey]?:0
    }

    // 記錄這次彈窗時間
    suspend fun updateRateTimeAfter3Prj(){
        // Stores wall-clock milliseconds, replacing the 0L default that wovPreferencesStateFlow
        // reports while the key is absent.
        dataStore.edit {prefs->
            prefs[PrefKeys.ratePromoProjectTimeKey] = System.currentTimeMillis()
        }
    }

    // 記錄匯出影片後的時間
    suspend fun updateRateTimeAfterExportVideo(){
        // Works the same way as updateRateTimeAfter3Prj, but writes the export-video key instead.
        dataStore.edit {prefs->
            prefs[PrefKeys.ratePromoExportTimeKey] = System.currentTimeMillis()
        }
    }

    // 匯出次數+1
    suspend fun addExportVideoCount(){
        // Because the read and write share one transaction, concurrent calls are serialized. An
        // absent key becomes 1, and a stored 2 becomes 3.
        dataStore.edit {prefs->
            // 把目前的匯出次數+1 後存回
            prefs[PrefKeys.exportVideoRecordKey] = (prefs[PrefKeys.exportVideoRecordKey] ?: 0) + 1
        }
    }

    /**
     * Forwards the count from each value that wovPreferencesStateFlow delivers. Because the source
     * is a StateFlow, collect never returns on its own and ends only when the collector's
     * coroutine is cancelled.
     */
    val exportVideoCount = object : Flow<Int>{
        override suspend fun collect(collector: FlowCollector<Int>) {
            wovPreferencesStateFlow.collect(object : FlowCollector<WovPreferences>{
                override suspend fun emit(value: WovPreferences) {
                    collector.emit(value.exportVideoCount)
                }
            })
        }
    }

    /**
     * Hands the mutable preferences to the extension of the same name, so whatever it changes
     * lands in a single transaction.
     */
    suspend fun updateWatermark() {
        dataStore.edit { it.updateWatermark() }
    }

    /**
     * Runs the same kind of single-transaction delegation for the brush JSON string, which
     * wovPreferencesStateFlow exposes as wovBrushesJsonStr.
     */
    suspend fun updateWovBrushesJsonStr(json: String) {
        dataStore.edit { it.updateWovBrushesJsonStr(json) }
    }

    /**
     * Runs the same kind of delegation for the text-style JSON string, which readers see as
     * textStylesJsonStr and through textArtsFlow.
     */
    suspend fun updateTextStylesJsonStr(json: String) {
        dataStore.edit { it.updateTextStylesJsonStr(json) }
    }
}
