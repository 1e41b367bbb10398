/*
 * Gson model of a Giphy search-term response, with the terms as strings in data and the message,
 * status and response id in meta.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson fills by reflection.
 */
@Keep
data class GiphySearchTermData(
    @SerializedName("data")
    val data: List<String>,
    @SerializedName("meta")
    val meta: GiphySearchTermDataMeta
) {

    data class GiphySearchTermDataMeta(
        @SerializedName("msg")
        var msg: String?,
        @SerializedName("status")
        var status: Int?,
        @SerializedName("response_id")
        var responseId: String?
    )
}
