/*
 * Holds a campaign's title, content, button text and image URL as deserialized by Gson. Each field
 * is a map from language key to string. Every value getter tries the current locale first, then
 * the "en" entry. It returns null when both are missing or the map itself is absent.
 */
package com.briribex.android.velderex.model.remoteconfig

import com.google.gson.annotations.SerializedName

class CampaignConfig {

    @SerializedName("title")
    private val title: Map<String, String>? = null

    @SerializedName("content")
    private val content: Map<String, String>? = null

    @SerializedName("btnText")
    private val btnText: Map<String, String>? = null

    @SerializedName("imgUrl")
    private val imgUrl: Map<String, String>? = null

    // Language key used for lookups; values fall back to "en" when missing.
    @JvmField
    var locale: String? = null

    val titleValue: String?
        get() = title?.get(locale) ?: title?.get("en")

    val contentValue: String?
        get() = content?.get(locale) ?: content?.get("en")

    val btnTextValue: String?
        get() = btnText?.get(locale) ?: btnText?.get("en")

    val imgUrlValue: String?
        get() = imgUrl?.get(locale) ?: imgUrl?.get("en")

    /**
     * Passes only when all four maps resolve through the locale or the "en" entry. Example: with
     * locale "fr" and title {"en": "Hi"}, the title check passes through the fallback. Any absent
     * map makes the whole result false.
     */
    fun hasLocalizedValues(): Boolean {
        return (title?.get(locale) != null || title?.get("en") != null)
                && (content?.get(locale) != null || content?.get("en") != null)
                && (btnText?.get(locale) != null || btnText?.get("en") != null)
                && (imgUrl?.get(locale) != null || imgUrl?.get("en") != null)
    }

    /**
     * Compares only the four maps and leaves out locale. Two configs with the same maps but
     * different locales are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CampaignConfig) return false

        if (title != other.title) return false
        if (content != other.content) return false
        if (btnText != other.btnText) return false
        return imgUrl == other.imgUrl
    }

    /**
     * Combines the same four maps as equals with the usual 31 multiplier, counting a null map as
     * 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (btnText?.hashCode() ?: 0)
        result = 31 * result + (imgUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CampaignConfig(title=$title, content=$content, btnText=$btnText, imgUrl=$imgUrl)"
    }
}
