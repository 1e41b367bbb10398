/*
 * Fetches Giphy's trending search terms, parses the JSON with Gson and publishes them through
 * trendingSearches; any exception is only printed, so trendingSearches keeps its previous value.
 */
package com.briribex.android.velderex.screen.editor.sticker

import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL

internal suspend fun StickerGiphyViewModel.refreshTrendingSearches() {
    try {
        val urlConnection =
            URL("https://api.giphy.com/v1/trending/searches" + "?api_key=" + "YOUR_GIPHY_API_KEY")
                .openConnection()
        val data = BufferedReader(InputStreamReader(urlConnection.getInputStream()))
            .readLines().joinToString(separator = "\n")

        Gson().fromJson(data, GiphySearchTermData::class.java)
            .data.toMutableList().apply {
                // Index 0 puts the label first, so a response of [a, b] becomes [Trending, a, b].
                add(0, "Trending")
            }.toList().also {
                trendingSearches.value = it
            }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
