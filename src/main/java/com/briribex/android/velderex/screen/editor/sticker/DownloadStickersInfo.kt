/*
 * Gson model of a sticker pack listing: the outer object wraps one StampInfo, which carries a
 * listing version, a count and a list of Theme entries. Each Theme describes one pack with its
 * image format and count, sample and icon links, a zip link and its titles per language. Nullable
 * properties are left null when their JSON key is absent.
 */
package com.briribex.android.velderex.screen.editor.sticker

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * 控制貼圖包下載或取得資訊的資料
 */

data class DownloadStickersInfo(
    @SerializedName("stamps_info")
    var stampsInfo: StampInfo?
) {
    /**
     * When the JSON omits numbers, the Int is left at 0, while a missing links key leaves links
     * null.
     */
    data class StampInfo(
        @SerializedName("version")
        var version: String?,
        @SerializedName("numbers")
        var numbers: Int,
        @SerializedName("links")
        var links: ArrayList<Theme>?
    )

    /**
     * Keys such as image-format and zip-link contain hyphens, so SerializedName is what maps them
     * onto these camel-case properties.
     */
    data class Theme(
        @SerializedName("iden")
        var iden: String?,
        @SerializedName("version")
        var version: String?,
        @SerializedName("image-format")
        var imgFormat: String?,
        @SerializedName("image-nums")
        var imgNum: Int,
        @SerializedName("sample-link")
        var sampleLink: SampleLink?,
        @SerializedName("icon-link")
        var iconLink: String?,
        @SerializedName("icon-link-mac")
        var iconLinkMac: String?,
        @SerializedName("zip-link")
        var zipLink: String?,
        @SerializedName("title")
        var title: MultiTitle?
    )

    /**
     * Holds separate sample links keyed iphone and ipad.
     */
    data class SampleLink(
        @SerializedName("iphone")
        var iphone: String?,
        @SerializedName("ipad")
        var ipad: String?
    )

    // keys:  [zh-cn, zh-tw, ja, fr, en, it, es, ru]
    data class MultiTitle(
        @SerializedName("en")
        val en: String?,
        @SerializedName("zh-tw")
        val zhTw: String?,
        @SerializedName("zh-cn")
        val zhCn: String?,
        @SerializedName("ja")
        val ja: String?,
        @SerializedName("fr")
        val fr: String?,
        @SerializedName("es")
        val es: String?,
        @SerializedName("it")
        val it: String?,
        @SerializedName("ru")
        val ru: String?

    )
}
