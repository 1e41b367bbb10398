/*
 * Handles the OkHttp answer for the sticker theme list and publishes it through
 * StickerThemeLoader's themes field and its two LiveData objects. A good answer is parsed with
 * Gson, reordered and mapped to StickerTheme values. A bad status or a parse error goes down the
 * same fallback path as a network failure.
 */
package com.briribex.android.velderex.screen.editor.sticker

import com.google.gson.Gson
import com.briribex.android.velderex.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class StickerInfoCallback(private val loader: StickerThemeLoader) : Callback {

    /**
     * On network failure, or an answer that is not a theme list, two built-in themes are
     * published instead. They use drawable icons, empty zip and sample links, and imgNum 0.
     */
    override fun onFailure(call: Call, e: IOException) {
        val themesFallback = ArrayList(listOf(
            StickerThemeLoader.StickerTheme(
                "celebration",
                R.drawable.ic_sticker_celebration_icon,
                "",
                "",
                DownloadStickersInfo.MultiTitle("celebration", "celebration", "celebration", "celebration", "celebration", "celebration", "celebration", "celebration"),
                0),
            StickerThemeLoader.StickerTheme(
                "england",
                R.drawable.ic_sticker_england_icon,
                "",
                "",
                DownloadStickersInfo.MultiTitle("england", "england", "england", "england", "england", "england", "england", "england"),
                0),
        ))
        loader.themes = themesFallback
        // OkHttp calls back on its own thread, so the values are posted to the main thread.
        loader.themesLiveData.postValue(themesFallback)
        // The isPro flag is true only for String icon links, so both fallback themes, whose icons
        // are Int drawable ids, come out false.
        loader.iconsLiveData.postValue(loader.themes.map { StickerThemeLoader.ThemeIcon(it.iconLink, it.iconLink is String) })
    }

    override fun onResponse(call: Call, response: Response) {
        val themes = try {
            // The body is read before the status check, and a missing body reads as an empty
            // string.
            val responseBody = response.body()?.string() ?: ""
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
            // A missing stampsInfo or links list throws here and is caught below, like malformed
            // JSON.
            Gson().fromJson(responseBody, DownloadStickersInfo::class.java).stampsInfo!!.links!!
        } catch (e: Exception) {
            // Non-IO exceptions are wrapped, so onFailure always gets an IOException; the return
            // stops the success path from running.
            onFailure(call, e as? IOException ?: IOException(e))
            return
        }

        // Moves the two built-in themes to the front. For example, [a, england, b, celebration]
        // becomes [a, b], then [england, a, b], then [celebration, england, a, b].
        val englandTheme = themes.removeAt(themes.indexOfFirst { it.iden == "england" })
        val celebrationTheme = themes.removeAt(themes.indexOfFirst { it.iden == "celebration" })
        themes.add(0, englandTheme)
        themes.add(0, celebrationTheme)

        // Every theme except england and celebration is flagged as pro.
        val icons = themes.map { StickerThemeLoader.ThemeIcon(it.iconLink!!, it.iden != "england" && it.iden != "celebration") }

        val themesMapped = ArrayList(themes.map {
            StickerThemeLoader.StickerTheme(
                it.iden!!,
                it.iconLink!!,
                it.zipLink.orEmpty(),
                it.sampleLink?.iphone.orEmpty(),
                it.title!!,
                it.imgNum)
        })
        loader.themes = themesMapped
        loader.themesLiveData.postValue(themesMapped)
        loader.iconsLiveData.postValue(icons)
    }

}
