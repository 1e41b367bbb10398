/*
 * Starts fetching the sticker theme list as soon as it is constructed and keeps the result for the
 * editor. The request runs through OkHttp's enqueue, and StickerInfoCallback later replaces themes
 * and posts to both LiveData objects. Until then, observers of themesLiveData see its starting
 * empty list, and iconsLiveData has no value.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import com.briribex.android.velderex.Config
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request

class StickerThemeLoader(context: Context) {

    var themes = arrayListOf<StickerTheme>()
    /**
     * It starts out holding the same list object as themes. Later assignments to themes do not
     * reach it; only posts do.
     */
    val themesLiveData = MutableLiveData(themes)
    val iconsLiveData = MutableLiveData<List<ThemeIcon>>()

    init {
        // 10 MiB response cache
        val client = OkHttpClient.Builder().cache(Cache(Config.cacheDir, 10485760L)).build()
        // The sticker server's host is a setting: the manifest meta-data HOST_META_DATA.
        val host = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            ?.getString(HOST_META_DATA)?.trimEnd('/') ?: "https://stickers.example"
        val url = "$host/static-resource/stickers/stickers-info.json"
        val request = Request.Builder().url(url).build()

        client.newCall(request).enqueue(StickerInfoCallback(this))
    }

    data class StickerTheme(
        val identifier: String,
        val iconLink: Any,
        val zipLink: String,
        val sampleLink: String,
        val title: DownloadStickersInfo.MultiTitle,
        val imgNum: Int,
    )

    data class ThemeIcon(
        val iconLink: Any,
        val isPro: Boolean,
    )

    companion object {
        const val HOST_META_DATA = "com.briribex.velderex.host.stickers"
    }
}
